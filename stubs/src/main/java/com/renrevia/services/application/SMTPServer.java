// Stand-in for the outside mail server the IM platform sends through (not in this project), written for the mail its
// callers in 002_client send (PageEmailAction, CVMail): a plain SMTP server on loopback that keeps what it receives,
// in memory and, when given a folder, as one file per message in that local folder.
package com.renrevia.services.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Takes mail over SMTP (HELO/EHLO, MAIL FROM, RCPT TO, DATA, RSET, NOOP, QUIT) on a loopback port and keeps each
 * message, its envelope and its text as sent (headers and body), in the order received. The repository parameter
 * SMTP_HOST names it (<code>localhost:2525</code> in the starting data). On its own (port from
 * <code>-Dsmtp.port</code>, default 2525) it prints each message it takes, and stores it in the folder that
 * <code>-Dsmtp.folder</code> names.
 */
public class SMTPServer
{
	public static final String PORT_PROPERTY = "smtp.port";

	public static final String FOLDER_PROPERTY = "smtp.folder";

	private static final Logger logger = Logger.getLogger(SMTPServer.class);

	private final ServerSocket socket;

	private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());

	private PrintStream echo;

	private File folder;

	private SMTPServer(ServerSocket socket)
	{
		this.socket = socket;
	}

	/**
	 * Starts the server on loopback; port 0 takes any free port.
	 */
	public static SMTPServer start(int port) throws IOException
	{
		final SMTPServer server = new SMTPServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread accepter = new Thread(server::accept, "SMTPServer-" + server.getPort());
		accepter.setDaemon(true);
		accepter.start();
		return server;
	}

	/**
	 * Starts the server on loopback, storing each message it takes as a file <code>mail-N.eml</code> (envelope lines
	 * <code>X-Envelope-From</code>/<code>X-Envelope-To</code>, then the message as sent) in the folder.
	 */
	public static SMTPServer start(int port, File folder) throws IOException
	{
		folder.mkdirs();
		SMTPServer server = start(port);
		server.folder = folder;
		return server;
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	/**
	 * The messages taken so far.
	 */
	public List<Mail> getMails()
	{
		synchronized (mails)
		{
			return new ArrayList<Mail>(mails);
		}
	}

	public void stop() throws IOException
	{
		socket.close();
	}

	private void accept()
	{
		while (!socket.isClosed())
		{
			try
			{
				final Socket client = socket.accept();
				Thread session = new Thread(() -> converse(client), "SMTPServer-session");
				session.setDaemon(true);
				session.start();
			}
			catch (IOException e)
			{
				if (!socket.isClosed())
				{
					logger.error("Cannot take a connection", e);
				}
			}
		}
	}

	private void converse(Socket client)
	{
		try (Socket s = client)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			reply(out, "220 localhost SMTP stand-in");
			Mail mail = new Mail();
			String line;
			while ((line = in.readLine()) != null)
			{
				String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
				if (command.equals("HELO") || command.equals("EHLO"))
				{
					reply(out, "250 localhost");
				}
				else if (command.equals("MAIL"))
				{
					mail = new Mail();
					mail.from = address(line);
					reply(out, "250 OK");
				}
				else if (command.equals("RCPT"))
				{
					mail.recipients.add(address(line));
					reply(out, "250 OK");
				}
				else if (command.equals("DATA"))
				{
					reply(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder data = new StringBuilder();
					while ((line = in.readLine()) != null && !line.equals("."))
					{
						data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
					}
					mail.data = data.toString();
					mails.add(mail);
					store(mail);
					if (echo != null)
					{
						echo.println("From " + mail.from + " to " + mail.recipients + "\n" + mail.data);
					}
					mail = new Mail();
					reply(out, "250 OK");
				}
				else if (command.equals("RSET"))
				{
					mail = new Mail();
					reply(out, "250 OK");
				}
				else if (command.equals("NOOP"))
				{
					reply(out, "250 OK");
				}
				else if (command.equals("QUIT"))
				{
					reply(out, "221 Bye");
					return;
				}
				else
				{
					reply(out, "502 Command not implemented");
				}
			}
		}
		catch (IOException e)
		{
			logger.error("SMTP session failed", e);
		}
	}

	private void store(Mail mail) throws IOException
	{
		if (folder != null)
		{
			String text = "X-Envelope-From: " + mail.from + "\r\nX-Envelope-To: " + String.join(", ", mail.recipients) + "\r\n" + mail.data;
			Files.write(new File(folder, "mail-" + System.currentTimeMillis() + "-" + mails.size() + ".eml").toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String address(String line)
	{
		int start = line.indexOf('<');
		int end = line.indexOf('>', start + 1);
		return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
	}

	private static void reply(OutputStream out, String line) throws IOException
	{
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * A message taken: the envelope's sender and recipients, and the message text (headers and body).
	 */
	public static class Mail
	{
		public String from;

		public final List<String> recipients = new ArrayList<String>();

		public String data;
	}

	public static void main(String[] args) throws Exception
	{
		String folder = System.getProperty(FOLDER_PROPERTY);
		SMTPServer server = folder == null ? start(Integer.getInteger(PORT_PROPERTY, 2525)) : start(Integer.getInteger(PORT_PROPERTY, 2525), new File(folder));
		server.echo = System.out;
		System.out.println("SMTP stand-in listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
