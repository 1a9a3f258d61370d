/*
 * Builds a data-entry screen whose widgets can also be registered by key, and turns their current
 * contents into request data. The add methods append widgets to the form. setItem registers a
 * widget or a fixed string under a request key, and setValue maps a choice label to the value sent
 * in its place. When a command fires, commandAction routes back and submit to the owner's event
 * handler, where collectValues or encodeValues can read the form. The busy flag makes the form
 * ignore commands until clearBusy is called.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The class is a modified version of javax.microedition.lcdui.Form;
 */
public class DialogForm extends Form implements CommandListener, DialogConfig
{
    /**
     * Screen passed with the back event so the handler can return to it.
     */
    private Displayable previous;
    private AppContext owner;
    /**
     * Set by each command that commandAction accepts and cleared only by clearBusy, so repeated
     * presses are dropped while an event is in progress.
     */
    private boolean busy;
    /**
     * items maps request keys to TextField, ChoiceGroup or fixed String entries, and values maps
     * choice labels to the strings sent for them; both are created lazily.
     */
    private Hashtable items, values;
    /**
     * Event ids handed to the owner; a null submit or back id changes how commandAction reacts.
     */
    private Integer validatorId, submitId, backId, resultId;
    private String requestUrl;
    
    
    public DialogForm(AppContext owner, Displayable previous)
    {
        super(null);
        // Without an explicit previous screen, the one showing at construction time becomes the
        // back target.
        this.previous = previous == null ? owner.getDisplay().getCurrent() : previous;
        this.owner = owner;
        // The form listens to its own commands, so every command added to it goes through
        // commandAction.
        setCommandListener(this);
    }
    
    public final void setValue(String key, String value)
    {
        // Read by getSelectedValues: setValue("Red", "r") makes a selected choice labelled Red
        // submit r instead of Red.
        values().put(key, value);
    }

    public final void setItem(String key, Object item)
    {
        // The key becomes the parameter name in collectValues and encodeValues; a later call with
        // the same key replaces the earlier item.
        items().put(key, item);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (!busy)
        {
            busy = true;
            // Commands that are not IdCommand get -1 and fall to the default branch.
            final int id = c instanceof IdCommand ? ((IdCommand) c).getCommandId() : -1;
            try
            {
                switch (id)
                {
                    // Id 0 is the back command: it fires backId if set, otherwise event 0, and
                    // passes the previous screen in both cases.
                    case 0:
                        if (backId != null)
                        {
                            owner.handleEvent(backId.intValue(), new Object[] {previous});
                        }
                        else
                        {
                            owner.handleEvent(((IdCommand) c).getCommandId(), new Object[] {previous});
                        }
                        break;
                    case 1:
                        // Submit fires only when a submit id is set and the validator, if any,
                        // accepts the form; otherwise the command does nothing.
                        if (submitId != null && isValid())
                        {
                            owner.handleEvent(submitId.intValue(), new Object[] {this});
                        }
                        break;
                    // Any other command is passed to the owner unchanged.
                    default:
                        owner.commandAction(c, d);
                }
            }
            catch (Throwable t)
            {
                // Failures from a handler are shown through the owner instead of propagating; busy
                // stays set.
                owner.showError(t, null);
            }
        }
    }

    private final Hashtable values()
    {
        if (values == null)
        {
            values = new Hashtable();
        }
        return values;
    }
    
    public final boolean[] getSelectedFlags(String key)
    {
        // The key must name a ChoiceGroup registered with setItem; the flags array has one entry
        // per choice.
        final ChoiceGroup group = (ChoiceGroup) items().get(key);
        final boolean[] selected = new boolean[group.size()];
        group.getSelectedFlags(selected);
        return selected;
    }
    
    public final String[] getSelectedValues(String key)
    {
        final ChoiceGroup group = (ChoiceGroup) items().get(key);
        final boolean[] selected = getSelectedFlags(key);
        // The result keeps one slot per choice, with null for unselected ones, so positions match
        // the group's indexes.
        final String[] values = new String[selected.length];
        final Hashtable hash = values();
        for (int index = 0; index < selected.length; index++)
        {
            if (selected[index])
            {
                // A value mapped by setValue wins; the visible label is the fallback.
                values[index] = (String) hash.get(group.getString(index));
                if (values[index] == null)
                {
                    values[index] = group.getString(index);
                }
            }
        }
        return values;
    }
    
    /**
     * Builds key=value pairs joined by '&', with values URL-encoded by HttpFetcher. A choice
     * result becomes its non-empty entries joined by ':', so {null, "r", "g"} gives "r:g". Empty
     * strings and choices with nothing selected are left out. Pair order follows Hashtable
     * enumeration and is not fixed. The result is null when no items are registered, and an empty
     * string when items exist but all are empty.
     */
    public final String encodeValues()
    {
        StringBuffer buffer = null;
        final Hashtable values = collectValues();
        if (!values.isEmpty())
        {
            buffer = new StringBuffer();
            for (final Enumeration enumKey = values.keys(); enumKey.hasMoreElements();)
            {
                final Object key = enumKey.nextElement();
                Object value = values.get(key);
                if (value instanceof String[])
                {
                    final String[] tmp = (String[]) value;
                    final StringBuffer tmpBuf = new StringBuffer();
                    for (int index = 0; index < tmp.length; index++)
                    {
                        if (tmp[index] != null && tmp[index].length() > 0)
                        {
                            tmpBuf.append(tmp[index]);
                            tmpBuf.append(':');
                        }
                    }
                    if (tmpBuf.length() > 0)
                    {
                        // Drops the trailing ':'.
                        tmpBuf.setLength(tmpBuf.length() - 1);
                        value = tmpBuf.toString();
                    }
                    else
                    {
                        value = null;
                    }
                }
                if (value != null && ((String) value).length() > 0)
                {
                    buffer.append(key);
                    buffer.append('=');
                    buffer.append(HttpFetcher.encodeUrl((String) value));
                    buffer.append('&');
                }
            }
            if (buffer.length() > 0)
            {
                // Drops the trailing '&'.
                buffer.setLength(buffer.length() - 1);
            }
        }
        return buffer == null ? null : buffer.toString();
    }
    
    private final Hashtable items()
    {
        if (items == null)
        {
            items = new Hashtable();
        }
        return items;
    }
    
    public final ChoiceGroup addChoiceGroup(final int labelStringId, final int choiceType, final int prefWidth, final int prefHeight, final int placement)
    {
        // Label text is looked up by id in the owner's strings.
        final ChoiceGroup group = new ChoiceGroup(owner.getString(labelStringId), choiceType);
        group.setPreferredSize(prefWidth, prefHeight);
        group.setLayout(placement);
        append(group);
        return group;
    }
    
    /**
     * Takes a snapshot of the current contents, keyed like items: TextField text, a fixed String
     * as stored, and a ChoiceGroup as the array from getSelectedValues. Other item types are
     * skipped, and a new table is built on each call.
     */
    public final Hashtable collectValues()
    {
        final Hashtable values = new Hashtable();
        final Hashtable rc = items();
        for (final Enumeration enumKey = rc.keys(); enumKey.hasMoreElements();)
        {
            final Object key = enumKey.nextElement();
            final Object component = rc.get(key);
            if (component instanceof TextField)
            {
                values.put(key, ((TextField) component).getString());
            }
            else if (component instanceof String)
            {
                values.put(key, component);
            }
            else if (component instanceof ChoiceGroup)
            {
                values.put(key, getSelectedValues((String) key));
            }
        }
        return values;
    }

    public final void addSpacer(final int prefWidth, final int prefHeight, final int placement)
    {
        final Spacer spacer = new Spacer(prefWidth, prefHeight);
        spacer.setLayout(placement);
        append(spacer);
    }
    
    public final StringItem addStringItem(final int labelStringId, final String text, final int prefWidth, final int prefHeight, final int placement)
    {
        String label = owner.getString(labelStringId);
        // A label ending in ':' gets a trailing space, so "Name:" becomes "Name: ".
        label = label != null && label.endsWith(":") ? label + " " : label;
        final StringItem item = new StringItem(label, null);
        item.setPreferredSize(prefWidth, prefHeight);
        item.setLayout(placement);
        item.setText(text);
        
        append(item);
        
        return item;
    }
    
    public final TextField addTextField(final int labelStringId, final String initValue, final int maxSize, final int constraints, final int prefWidth, final int prefHeight, final int placement, String inputMode)
    {
        // The field is created empty and filled by setString after the input mode is set, so
        // initValue must fit maxSize and the constraints or setString throws.
        TextField textField = new TextField(owner.getString(labelStringId), null, maxSize, constraints);
        textField.setPreferredSize(prefWidth, prefHeight);
        textField.setLayout(placement);
        textField.setInitialInputMode(inputMode);
        textField.setString(initValue);
        
        append(textField);
        
        return textField;
    }
    
    public final Integer getResultId()
    {
        return resultId;
    }
    
    public final String getRequestUrl()
    {
        return requestUrl;
    }
    

    /**
     * Must be called once an event has been handled, or the form ignores all later commands.
     */
    public final void clearBusy()
    {
        busy = false;
    }
    
    public final void setSubmitId(Integer id)
    {
        submitId = id;
    }

    public final void setResultId(Integer id)
    {
        resultId = id;
    }
    
    public final void setRequestUrl(String url)
    {
        requestUrl = url;
    }
    
    public final void setBackId(Integer id)
    {
        backId = id;
    }
    
    public final void setValidatorId(Integer id)
    {
        validatorId = id;
    }
    
    public final boolean isValid()
    {
        // With no validator the form always counts as valid; otherwise the owner decides for the
        // validator id.
        return validatorId != null ? owner.isAllowed(validatorId.intValue(), this) : true;
    }
    
}
