/*
 * Sends email over SMTP with JavaMail, either by building a multipart message from a text body
 * plus attachments or by replaying a ready MIME stream with a new From, To, subject and date. The
 * sendMail overloads wrap their inputs as DataSource objects and pass them to
 * sendMailAndThrowException, which returns nothing on success. The sendMail forms turn any thrown
 * exception into a return value, with null meaning the mail was sent. Each send path first calls
 * getMailSession to check the parameters and build properties, then may open a per-send debug log
 * file, and ends in smtpSend, which reads the session's auth flag to decide how to connect.
 */
package com.dorroren.utils;

import com.dorroren.io.StreamUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPAddressSucceededException;
import com.sun.mail.smtp.SMTPSendFailedException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MailUtils {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(MailUtils.class);
	/**
	 * Wraps the body string in an in-memory source typed text/html or text/plain. An IOException
	 * at this step is returned rather than thrown, matching the other sendMail overloads.
	 */
	public static Exception sendMail(SMTPParams sparams, String subject, String msgText, DataSource fids, boolean htmlMail, boolean debug) {
		DataSource bds = null;
		try {
			bds = new ByteArrayDataSource( msgText, (htmlMail ? "text/html" : "text/plain"));
		} catch (IOException e) {
			return e;
		}
		return sendMail( sparams,  subject, bds, fids, debug);
	}
	
	/**
	 * A file-backed source whose content type is fixed by the caller instead of guessed from the
	 * file extension, and whose reported name can be overridden. sendMailAndThrowException uses
	 * that name as the attachment filename.
	 */
	static public class FileWithSetContentTypeDataSource extends FileDataSource {
		private final String myname;
		public FileWithSetContentTypeDataSource(File file, String contentType) {
			super(file);
			commonConstructor(contentType);
			this.myname = null;
		}

		public FileWithSetContentTypeDataSource(String path, String contentType) {
			super(path);
			commonConstructor(contentType);
			this.myname = null;
		}
		
		/**
		 * A non-null fileName replaces the real file name returned by getName, so an attachment
		 * can be labelled differently from the file on disk.
		 */
		public FileWithSetContentTypeDataSource(String path, String contentType, String fileName) {
			super(path);
			this.myname = fileName;
			commonConstructor(contentType);
		}
		
		public FileWithSetContentTypeDataSource(File file, String contentType, String fileName) {
			super(file);
			this.myname = fileName;
			commonConstructor(contentType);
		}
		
		/**
		 * Installing a FileTypeMap that ignores its argument makes getContentType report the given
		 * type for this file.
		 */
		private void commonConstructor(String contentType) {
			setFileTypeMap(new myFileMap(contentType));
		}
		
		@Override
		public String getName() {
			if (myname == null) {
				return super.getName();
			} else {
				return myname;
			}
		}
		
		/**
		 * Returns the same content type for every file or name it is asked about.
		 */
		private static class myFileMap extends FileTypeMap {
			private final String contentType;
			
			public myFileMap(String contentType) {
				this.contentType = contentType;
			}
	
			@Override
			public String getContentType(File file) {
				return contentType;
			}
	
			@Override
			public String getContentType(String name) {
				return contentType;
			}
		}
	}

	public static Exception sendMail(SMTPParams sparams, String subject, File msgTextFile, DataSource fids, boolean htmlMail, boolean debug) {
		// A plain FileDataSource sets no content type, so force one
		FileDataSource fds = new FileWithSetContentTypeDataSource(msgTextFile,(htmlMail ? "text/html" : "text/plain"));
		return sendMail(sparams,  subject, fds, fids, debug);
	}
	
	/**
	 * The single attachment is wrapped in a one-element array. A null attachment gives an array
	 * holding null, which the part loop skips. Every exception is returned, including the
	 * IllegalArgumentException from the parameter checks, and null signals success.
	 */
	public static Exception sendMail(SMTPParams sparams, String subject, DataSource msgTextSource, DataSource fids, boolean debug) {
		try {
			sendMailAndThrowException(sparams, subject, msgTextSource, new DataSource[] {fids}, debug);
		} catch (Exception e) {
			return e;
		}
		return null;
	}
	
	/**
	 * Checks recipients, sender and server before any network use, throwing
	 * IllegalArgumentException on the first one that is empty. The server string is "host" or
	 * "host:port"; for example, "mail.local:2525" gives host mail.local and port 2525.
	 */
	public static Session getMailSession(SMTPParams sparams) {
		Properties props = new Properties();

		if (!Service.hasLength(sparams.getRecipients())) {
			throw new IllegalArgumentException("Invalid to parameter supplied");
		}
		if (!Service.hasLength(sparams.getFrom())) {
			throw new IllegalArgumentException("Invalid from parameter supplied");
		}
		int smtpPort = 25;
		String smtpHost = "example.com";
		if (Service.hasLength(sparams.getMailServer())) {
			String[] smtpprops = sparams.getMailServer().split(":");
			smtpHost = smtpprops[0].trim();
			if (smtpprops.length > 1) {
				smtpPort = StringUtils.stringToInt(smtpprops[1].trim(), 25);
			}
			// A missing port keeps 25, and a port outside 1..65535, such as 70000, is reset to 25.
			if ((smtpPort < 1) || (smtpPort > 65535)) {
				smtpPort = 25;
			}
		} else {
			throw new IllegalArgumentException("Invalid host parameter supplied");
		}
		
		props.setProperty("mail.smtp.host", smtpHost);
		props.setProperty("mail.smtp.port", smtpPort+"");

		setGenericProperties(props);
		
		// Authentication is switched on only when both user and password are non-empty. smtpSend
		// reads this same property back to choose how to connect.
		if (Service.hasLength(sparams.getSmtpPassword()) && Service.hasLength(sparams.getSmtpUser())) {
			props.setProperty("mail.smtp.auth", "true");
		} else {
			props.setProperty("mail.smtp.auth", "false");
		}
		
		return Session.getInstance(props, null);
	}
	/**
	 * Replays an existing MIME message read from the stream, replacing its From, To, subject and
	 * sent date. The stream is closed on every exit, including when getMailSession rejects the
	 * parameters.
	 */
	public static void sendRawMimeStream(SMTPParams sparams, String subject, InputStream mimeMessage, boolean debug) throws MessagingException {
		Session session;
		try {
			session = getMailSession(sparams);
		} catch (IllegalArgumentException e) {
			StreamUtils.close(mimeMessage);
			throw e;
		}

		PrintStream debugOut = null;
		if (debug) {
			debugOut = getPrintStream();
		} 
		session.setDebug(debug);
		session.setDebugOut(debugOut);
		try {
			// Because the whole stream is parsed into the message here, headers other than those
			// set below are kept as they arrived.
			MimeMessage msg = new MimeMessage(session, mimeMessage); 
			msg.setFrom(new InternetAddress(sparams.getFrom()));
			// Recipients are comma-separated. Blank entries from doubled or trailing commas are
			// skipped.
			String[] to_list = sparams.getRecipients().split(","); 

			List<InternetAddress> address = new ArrayList<InternetAddress>();
			for (int i = 0;i<to_list.length;i++) {
				String temp = to_list[i].trim();
				if (temp.length() > 0)
					address.add(new InternetAddress(to_list[i].trim()));
			}
			
			msg.setRecipients(Message.RecipientType.TO,address.toArray(new InternetAddress[0])); 
			// getAllRecipients counts CC and BCC as well as To, so this check looks at every
			// recipient the message carries.
			if ((msg.getAllRecipients() == null) || (msg.getAllRecipients().length == 0)) {
				throw new MessagingException("No valid recipients");
			}
	
	
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
	
			smtpSend(session, msg, sparams);
		} catch (MessagingException mex) {
			throw mex;
		} finally {
			closeDebug(debugOut);
			StreamUtils.close(mimeMessage);
		}
	}
	/**
	 * Connects with a null host, so the transport takes its host and port from the session
	 * properties. The transport is closed in finally whether sending succeeds or fails.
	 */
	public static void smtpSend(Session session, MimeMessage msg, SMTPParams sparams) throws MessagingException {
		Transport t = null;
		boolean doSMTPAuth = "true".equals(session.getProperty("mail.smtp.auth"));
		try {
			t = session.getTransport("smtp");
			if (doSMTPAuth) {
				t.connect(null,sparams.getSmtpUser(), sparams.getSmtpPassword());
			} else {
				t.connect();
			}
			try {
				t.sendMessage(msg, msg.getAllRecipients());
			} catch (SendFailedException e) {
				// Detailed failure information is logged before the same exception is rethrown to
				// the caller.
				handleSendFailedExceptions(e);
				throw e;
			}
		} catch (MessagingException mex) {
			throw mex;
		} finally {
			closeTransport(t);
		}
	}

	/**
	 * Builds a multipart message in which the text body, if given, is the first part, followed by
	 * one part per non-null attachment in array order. Unlike sendMail, this method lets errors
	 * propagate to the caller.
	 */
	public static void sendMailAndThrowException(SMTPParams sparams, String subject, DataSource msgTextSource, DataSource[] fids, boolean debug) throws MessagingException {
		Session session = getMailSession(sparams);

		PrintStream debugOut = null;
		if (debug) {
			debugOut = getPrintStream();
		} 
		session.setDebug(debug);
		session.setDebugOut(debugOut);
		try {
			MimeMessage msg = new MimeMessage(session); 
			msg.setFrom(new InternetAddress(sparams.getFrom()));
			String[] to_list = sparams.getRecipients().split(","); 

			List<InternetAddress> address = new ArrayList<InternetAddress>();
			for (int i = 0;i<to_list.length;i++)
			{
				String temp = to_list[i].trim();
				if (temp.length() > 0)
					address.add(new InternetAddress(to_list[i].trim()));
			}
			
			msg.setRecipients(Message.RecipientType.TO,address.toArray(new InternetAddress[0])); 
			if ((msg.getAllRecipients() == null) || (msg.getAllRecipients().length == 0)) {
				throw new MessagingException("No valid recipients");
			}
	
	
			msg.setSubject(subject, "UTF-8");
	
			Multipart mp = new MimeMultipart();
	
			if (msgTextSource != null) {
				MimeBodyPart mbp1 = new MimeBodyPart();
				mbp1.setDataHandler(new DataHandler(msgTextSource));
				mp.addBodyPart(mbp1);
			}
			
			if (fids != null) {
				for (int i=0; i<fids.length; i++) {
					if (fids[i] != null) {
						MimeBodyPart mbp2 = new MimeBodyPart();
						mbp2.setDataHandler(new DataHandler(fids[i]));
						// The attachment filename comes from the source's getName, which
						// FileWithSetContentTypeDataSource can override.
						mbp2.setFileName(fids[i].getName());
						mp.addBodyPart(mbp2);
					}
				}
			}
	
			msg.setContent(mp);
	
			msg.setSentDate(new Date());
	
			smtpSend(session, msg, sparams);
		} catch (MessagingException mex) {
			throw mex;
		} finally {
			closeDebug(debugOut);
		}
	}
	
	/**
	 * Opens a new temp file named smtp*.log for the debug output of one SMTP transaction. On any
	 * failure the error is reported and null is returned, and callers pass that value straight to
	 * the session.
	 */
	public static PrintStream getPrintStream() {
		PrintStream debugOut = null;
		
		try {
			File file = File.createTempFile("smtp", ".log");
			log.warn("EMail debugging on - will generate one file per SMTP transaction. This can be very very slow and chew up disk space.  " + file.getPath());
	
			OutputStream os = new FileOutputStream(file);
			debugOut = new PrintStream(os); 
		} catch (Exception e) {
			ErrorHandle.reportError("getPrintStream", e);
			closeDebug(debugOut);
			debugOut=null;
		}
		return debugOut;
	}

	/**
	 * Close failures are reported, not thrown, so a close inside a finally block cannot replace an
	 * exception that is already in flight.
	 */
	public static void closeTransport(Transport t) {
		if (t != null) {
			try {
				t.close();
			} catch (MessagingException e) {
				ErrorHandle.reportError("closeTransport", e);
			}
		}
	}

	/**
	 * Convenience form that bundles the separate connection values into SMTPParams and delegates
	 * to the string-body sendMail.
	 */
	public static Exception sendMail(String host, String to, String from, String subject, String msgText, DataSource fids, String username, String password, boolean htmlMail, boolean debug) {
		return sendMail(new SMTPParams(host, to, from,username, password), subject, msgText, fids, htmlMail, debug);
	}

	/**
	 * Manual run that sends a local .eml file through sendRawMimeStream with debug output on.
	 */
	public static void main(String[] args) throws MessagingException, IOException {
		boolean debug = true;
		InputStream is = new BufferedInputStream(new FileInputStream("c:\\test.eml"));
		
		sendRawMimeStream( new SMTPParams("192.168.2.3", "user@mail.example", "user@mail.example", "smtpuser", "PASSWORD_PLACEHOLDER"),
				"the test subject",
				is, 
				debug );
	}
	
	/**
	 * Logs the SMTP command, return code and response of a failed send, then walks the
	 * next-exception chain, logging each per-address failure or success. The walk stops at the
	 * first chained exception that is not a MessagingException. Other MessagingException kinds in
	 * the chain are passed over without logging.
	 */
	public static void handleSendFailedExceptions(SendFailedException e) {
		MessagingException sfe = e;
		if (sfe instanceof SMTPSendFailedException) {
			SMTPSendFailedException ssfe = (SMTPSendFailedException)sfe;
			log.debug("SMTP SEND FAILED:");
			log.debug(ssfe.toString());
			log.debug("  Command: " + ssfe.getCommand());
			log.debug("  RetCode: " + ssfe.getReturnCode());
			log.debug("  Response: " + ssfe.getMessage());
		} else {
			log.debug("Send failed: " + sfe.toString());
		}
		Exception ne;
		while ((ne = sfe.getNextException()) != null && ne instanceof MessagingException) {
			sfe = (MessagingException)ne;
			if (sfe instanceof SMTPAddressFailedException) {
				SMTPAddressFailedException ssfe = (SMTPAddressFailedException)sfe;
				log.debug("ADDRESS FAILED:");
				log.debug(ssfe.toString());
				log.debug("  Address: " + ssfe.getAddress());
				log.debug("  Command: " + ssfe.getCommand());
				log.debug("  RetCode: " + ssfe.getReturnCode());
				log.debug("  Response: " + ssfe.getMessage());
			} else if (sfe instanceof SMTPAddressSucceededException) {
				log.debug("ADDRESS SUCCEEDED:");
				SMTPAddressSucceededException ssfe = (SMTPAddressSucceededException)sfe;
				log.debug(ssfe.toString());
				log.debug("  Address: " + ssfe.getAddress());
				log.debug("  Command: " + ssfe.getCommand());
				log.debug("  RetCode: " + ssfe.getReturnCode());
				log.debug("  Response: " + ssfe.getMessage());
			}
		}
	}
	
	public static void setGenericProperties(Properties props) {
		InputStream is = MailUtils.class.getResourceAsStream("/config/javamail.properties");
		if (is != null) {
			// With props as the defaults, the file's keys load on top of them. putAll copies only
			// the keys the file sets, so those override the caller's values and the rest are left
			// in place.
			Properties c = new Properties(props);
			try {
				c.load(is);
				props.putAll(c);
			} catch (IOException e) {
			} finally {
				StreamUtils.close(is);
			}
		} else {
			// Without the resource file these fallbacks apply: a send still goes to the valid
			// recipients when some addresses fail, and the connect and read timeouts are 60 and 45
			// seconds.
			props.setProperty("mail.smtp.sendpartial", "true");
			props.setProperty("mail.smtp.connectiontimeout", "60000");
			props.setProperty("mail.smtp.timeout", "45000");
		}
	}
	
	/**
	 * Flushes before closing so buffered debug lines reach the log file.
	 */
	public static void closeDebug(PrintStream debugOut) {
		if (debugOut != null) {
			debugOut.flush();
			StreamUtils.close(debugOut);
		}
	}
}
