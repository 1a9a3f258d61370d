package unnamed;

import com.tarsin.setup.setup.MIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpFetcher 
{
	
	private static final byte[] errorPrefix = MIDlet.decode("TSNFCJPJN").getBytes();
	private AppContext app;
	private HttpConnection connection;
	private DataInputStream input;
	private OutputStream output;
	private int responseCode;
	private String url;
	private String formData;
	private long contentLength;
	private String fileName;
	private byte[] body;
	private int attempt;
	
	private HttpFetcher (final AppContext app) 
	{
		this.app = app;
	}   
	
	public static void fetch (final AppContext app) throws AppException, IOException 
	{
		new HttpFetcher(app).sendRequest();
	}   
	
	public static String decodeUrl (final String url) 
	{
		String result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i, l = url.length();
		for (i = 0; i < l; ++i) 
		{
			char ch = url.charAt(i);
			if (ch == '+') 
			{
				baos.write(' ');
			}   
			else if (ch == '%') 
			{
				try 
				{
					if (i + 3 <= l) 
					{
						baos.write(Integer.parseInt(url.substring(i + 1, i + 3), 16));
					}   
				}   catch (NumberFormatException nfe) 
				{}   
				i += 2;
			}   
			else 
			{
				baos.write(ch);
			}   
		}   
		try 
		{
			result = new String(baos.toByteArray(), MIDlet.decode("VVE/="));
		}   catch (UnsupportedEncodingException uee) 
		{}   
		return result;
	}   
	
	public static String encodeUrl (final String url) 
	{
		StringBuffer sb = new StringBuffer();
		try 
		{
			byte v;
			byte[] b = url.getBytes(MIDlet.decode("VVE/="));
			for (int i = 0; i < b.length; ++i) 
			{
				byte x = b[i];
				if ((x >= 'a' && x <= 'z') || (x >= 'A' && x <= 'Z') || 
						(x >= '0' && x <= '9') || x == '-' || x == '_' || 
						x == '.' || x == '*')
				{
					sb.append((char)x);
				}   
				else if (x == ' ') 
				{
					sb.append('+');
				}   
				else 
				{
					// lowercase hex escape
					sb.append('%');
					v = (byte)((x >> 4) & 0x0F);
					sb.append((char)(v < 10 ? ('0' + v) : ('W' + v)));
					v = (byte)(x & 0x0F);
					sb.append((char)(v < 10 ? ('0' + v) : ('W' + v)));
				}   
			}   
		}   catch (UnsupportedEncodingException uee) 
		{}   
		return sb.toString();
	}   
	
	private final void sendRequest () throws AppException, IOException 
	{
		Connection c = null;
		String s = this.app.getProperty(MIDlet.decode("NibrlAco}aff\"Obbwyvgguc\u007fxx"));
		// open and close a socket connection before sending the request
		if (s == null || s.endsWith(MIDlet.decode("203"))) 
		{
			try 
			{
				c = Connector.open((MIDlet.decode("ivwt").equals(this.app.getProperty(MIDlet.decode("Uaqqnl,x{g\u007fepcc"))) 
						? (MIDlet.decode("tobibr=)(") + this.app.getServerHost() + MIDlet.decode(";") + 
						MIDlet.decode("92")) : (MIDlet.decode("tso:,+") + this.app.getServerHost() + MIDlet.decode(";") + 
						MIDlet.decode("562"))), Connector.READ_WRITE, true);
			}   catch (Exception e) 
			{
				throw new AppException(122, e, null);
			}   
			finally 
			{
				if (c != null) 
				{
					try 
					{
						c.close();
					}   catch (IOException ioe) 
					{}   
				}   
			}   
		}   
		this.reset();
		StringBuffer sb = new StringBuffer();
		sb.append(MIDlet.decode("MC")).append('=').append(this.app.getLocale()).append('&').append(
				MIDlet.decode("EX")).append('=').append(this.app.getProperty(MIDlet.decode("Uaqqnl,dn\u0080dij!hl")));
		this.formData = sb.toString();
		try 
		{
			s = new String(this.fetchWithRetries(MIDlet.decode("0gdxbsh\u007f(kcopgakeg~b\u0080"), 1));
		}   catch (AppException e) 
		{
			throw e;
		}   catch (Throwable t) 
		{
			throw new AppException(122, t, null);
		}   
		if (!MIDlet.decode("DPRWHGDU\\").equals(s)) 
		{
			throw new IOException(s);
		}   
	}   
	
	public final void closeConnection () throws IOException 
	{
		if (this.connection != null) 
		{
			try 
			{
				this.connection.close();
			}   finally 
			{
				this.connection = null;
			}   
		}   
	}   
	
	private final byte[] fetchWithRetries (final String url, final int attempts) throws IOException, InterruptedException 
	{
		byte[] ret = null;
		this.url = this.app.resolveUrl(url);
		for (this.attempt = 1; this.attempt <= attempts; ++this.attempt) 
		{
			try 
			{
				this.writeRequest();
				if (this.handleResponse(attempts)) 
				{
					ret = this.readResponse();
					break;
				}   
			}   
			catch (IOException ioe) 
			{
				if (this.attempt == attempts)
				{
					throw ioe;
				}   
			}   
			finally 
			{
				try 
				{
					this.closeConnection();
				}   
				catch (IOException ioe) 
				{}   
			}   
		}   
		// a response starting with the error marker carries an error message from the server
		if (ret != null && ret.length > HttpFetcher.errorPrefix.length) 
		{
			boolean b = true;
			for (int i = 0; i < HttpFetcher.errorPrefix.length; ++i) 
			{
				if (ret[i] != HttpFetcher.errorPrefix[i]) 
				{
					b = false;
					break;
				}   
			}   
			if (b) 
			{
				throw new AppException(123, null, new Object[]{new String(ret, HttpFetcher.errorPrefix.length, ret.length - HttpFetcher.errorPrefix.length)});
			}   
		}   
		return ret;
	}   
	
	private final HttpConnection openConnection () throws IOException 
	{
		if (this.connection == null) 
		{
			Connection c = Connector.open(this.url, Connector.READ_WRITE, true);
			try 
			{
				this.connection = (HttpConnection)c;
			}   catch (ClassCastException cce) 
			{
				throw new AppException(121, null, new Object[]{c.getClass().getName()});
			}   
		}   
		return this.connection;
	}   
	
	private final boolean handleResponse (final int attempts) throws IOException 
	{
		boolean b;
		switch (this.responseCode) 
		{
		case HttpConnection.HTTP_OK:
			b = true;
			break;
		case HttpConnection.HTTP_MOVED_TEMP:
		case HttpConnection.HTTP_MOVED_PERM:
		case HttpConnection.HTTP_SEE_OTHER:
		case HttpConnection.HTTP_TEMP_REDIRECT:
			this.url = this.connection.getHeaderField(MIDlet.decode("Mobcqmjj"));
			if (this.url == null) 
			{
				this.attempt = attempts;
				throw new AppException(122, null, null);
			}   
			else 
			{
				// make a relative redirect absolute
				if (this.url.startsWith(MIDlet.decode("0,"))) 
				{
					this.url = MIDlet.decode("ivwt?+*") + this.connection.getHost() + 
					MIDlet.decode(";") + this.connection.getPort() + this.url;
				}   
				this.attempt = 0;
				b = false;
			}   
			break;
		default:
			this.attempt = attempts;
			throw new IOException(HttpFetcher.decodeUrl(this.connection.getResponseMessage()));
		}   
		return b;
	}   
	
	private final byte[] readResponse () throws IOException, InterruptedException 
	{
		byte[] ret = null;
		OutputStream os = null;
		DataInputStream dis = null;
		try 
		{
			int toBeRead = (int)this.connection.getLength();
			dis = this.connection.openDataInputStream();
			if ((os = this.output) == null)
			{
				os = new ByteArrayOutputStream();
			}   
			if (toBeRead == -1) 
			{
				int r;
				while ((r = dis.read()) != -1) 
				{
					os.write(r);
				}   
			}   
			else 
			{
				this.app.copyStream(dis, os, toBeRead);
			}   
			if (this.output == null)
			{
				ret = ((ByteArrayOutputStream)os).toByteArray();
			}   
		}   finally 
		{
			if (dis != null)
			{
				dis.close();
			}   
			if (os != null)
			{
				os.close();
			}   
		}   
		return ret;
	}   
	
	private final void reset () 
	{
		this.input = null;
		this.output = null;
		this.fileName = null;
		this.body = null;
		this.formData = null;
		this.contentLength = 0L;
		this.responseCode = 0;
	}   
	
	private final void writeRequest () throws IOException, InterruptedException 
	{
		HttpConnection connection = this.openConnection();
		long length = (this.formData == null ? 0 : this.formData.length()) + 
		(this.body == null ? 0 : this.body.length) + (this.input == null ? 0L : this.contentLength) + (this.fileName == null ? 0 : (this.fileName.length() + 6));
		connection.setRequestMethod(MIDlet.decode("QORX"));
		connection.setRequestProperty(MIDlet.decode("Uaqammqc&Ffinbl"), this.app.getLocale());
		connection.setRequestProperty(MIDlet.decode("Bcbgur"), MIDlet.decode("brspnghtbge%do{ke=bhgqx{"));
		connection.setRequestProperty(MIDlet.decode("Domnbgsohh"), MIDlet.decode("dnnqb"));
		connection.setRequestProperty(MIDlet.decode("Domxbls+]q{o"), this.input == null ? (MIDlet.decode("brspnghtbge%u!zyh=u}gy<ckv\u0080v\u0080s{{E")) : (MIDlet.decode("nuoxnvhv}'me\u007fa$lrft)5xzcw~|jf!") + this.fileName.substring(2)));
		connection.setRequestProperty(MIDlet.decode("Domxbls+Ememyf"), String.valueOf(length));
		OutputStream os = connection.openDataOutputStream();
		try 
		{
			if (this.formData != null)
			{
				os.write(this.formData.getBytes());
			}   
			if (this.body != null)
			{
				os.write(this.body);
			}   
			if (this.input != null) 
			{
				this.app.copyStream(this.input, os, this.contentLength);
				if (this.fileName != null) 
				{
					os.write((MIDlet.decode("\u000e\f") + this.fileName + MIDlet.decode(".-\u0010\n")).getBytes());
				}   
			}   
			this.responseCode = connection.getResponseCode();
		}   catch (Throwable t) 
		{
			if (MIDlet.decode("naoflxlcm*conjl~1x~bzuc").equals(t.getMessage())) 
			{
				throw new AppException(3, t, null);
			}   
			throw new IOException(t.getMessage());
		}   
		finally 
		{
			os.close();
		}   
	}   
	
}
