/*
 * Setters for a dialog's event ids, request URL and keyed items, as implemented by DialogForm.
 */
package unnamed;

public interface DialogConfig
{
    public void setSubmitId(Integer submitId);

    public void setResultId(Integer resultId);

    public void setRequestUrl(String url);

    public void setBackId(Integer backId);

    public void setItem(String name, Object values);
}
