/*
 * Runs MailUtils against an in-process GreenMail SMTP server, started on a free port before each
 * test and stopped after it. It checks multipart and HTML sends, raw MIME resending, SMTP auth,
 * the checks on session parameters and port, failure results, and JavaMail properties read from
 * the classpath.
 */
package com.dorroren.utils;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GreenMail mail;
	String server;

	@Before
	public void start() {
		// dynamicPort lets GreenMail pick a free port, and server is built in the "host:port" form
		// that SMTPParams takes.
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		mail.start();
		server = "127.0.0.1:" + mail.getSmtp().getPort();
	}

	@After
	public void stop() {
		mail.stop();
	}

	@Test
	public void sendMailWithTextBodyAndAttachment() throws Exception {
		// sendMail returns an exception instead of throwing, so null means success. The body plus
		// one data source give a two-part multipart with the text/plain body first and the
		// non-ASCII subject intact.
		Exception e = MailUtils.sendMail(server, "to@example.com", "from@example.com", "subject \u00e4", "hello body",
				new ByteArrayDataSource("attached".getBytes(), "application/octet-stream"), null, null, false, false);
		assertNull(e);
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("subject \u00e4", got[0].getSubject());
		assertEquals("from@example.com", got[0].getFrom()[0].toString());
		Multipart mp = (Multipart) got[0].getContent();
		assertEquals(2, mp.getCount());
		assertEquals("hello body", mp.getBodyPart(0).getContent());
		assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/plain"));
		assertEquals("attached", new String(com.dorroren.http.RecordingHttpServer.readAll(mp.getBodyPart(1).getInputStream())));
	}

	@Test
	public void htmlBodyFromAFile() throws Exception {
		File body = tmp.newFile("body.html");
		FileOutputStream os = new FileOutputStream(body);
		os.write("<b>hi</b>".getBytes());
		os.close();
		// The empty entry in the recipient list is skipped and the space before the second address
		// is trimmed. GreenMail keeps one message per recipient, so two messages arrive.
		assertNull(MailUtils.sendMail(new SMTPParams(server, "a@example.com,, b@example.com", "f@example.com", null, null), "html", body, null, true, false));
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(2, got.length);
		Multipart mp = (Multipart) got[0].getContent();
		// With the fifth argument true, the file's content arrives as a single text/html part.
		assertEquals(1, mp.getCount());
		assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("<b>hi</b>", mp.getBodyPart(0).getContent());
	}

	@Test
	public void rawMimeStreamGetsNewSenderRecipientsAndSubject() throws Exception {
		String raw = "From: old@example.com\r\nTo: old@example.com\r\nSubject: old\r\n\r\nraw body\r\n";
		MailUtils.sendRawMimeStream(new SMTPParams(server, " ,new@example.com", "sender@example.com", "", ""), "new subject",
				new ByteArrayInputStream(raw.getBytes()), false);
		MimeMessage got = mail.getReceivedMessages()[0];
		assertEquals("new subject", got.getSubject());
		assertEquals("sender@example.com", got.getFrom()[0].toString());
		assertEquals("new@example.com", got.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("raw body", ((String) got.getContent()).trim());
	}

	@Test
	public void smtpAuthWhenUserAndPasswordAreSet() throws Exception {
		// The server accepts these credentials. With both user and password set, the session turns
		// on mail.smtp.auth.
		mail.setUser("from@example.com", "mailuser", "pw");
		SMTPParams p = new SMTPParams(server, "to@example.com", "from@example.com", "mailuser", "pw");
		assertEquals("true", MailUtils.getMailSession(p).getProperty("mail.smtp.auth"));
		assertNull(MailUtils.sendMail(p, "auth", "body", null, false, false));
		assertEquals(1, mail.getReceivedMessages().length);
		// A wrong password comes back as a non-null exception.
		assertNotNull(MailUtils.sendMail(new SMTPParams(server, "to@example.com", "from@example.com", "mailuser", "wrong"), "x", "body", null, false, false));
	}

	@Test
	public void mailSessionChecksItsParametersAndPort() {
		// An empty recipient, a null sender or a null host each give IllegalArgumentException.
		String[][] bad = {{"", "f@x"}, {"t@x", null}};
		for (String[] b : bad) {
			try {
				MailUtils.getMailSession(new SMTPParams("host", b[0], b[1], null, null));
				fail();
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			MailUtils.getMailSession(new SMTPParams(null, "t@x", "f@x", null, null));
			fail();
		} catch (IllegalArgumentException e) {
		}
		// A missing, non-numeric or out-of-range port falls back to 25. A user without a password
		// leaves auth off.
		for (String host : new String[] {"host", "host:abc", "host:70000"}) {
			Session s = MailUtils.getMailSession(new SMTPParams(host, "t@x", "f@x", "user", null));
			assertEquals("host", s.getProperty("mail.smtp.host"));
			assertEquals("25", s.getProperty("mail.smtp.port"));
			assertEquals("false", s.getProperty("mail.smtp.auth"));
		}
		// Spaces around host and port are trimmed, so " mx : 2525" gives port 2525.
		assertEquals("2525", MailUtils.getMailSession(new SMTPParams(" mx : 2525", "t@x", "f@x", null, null)).getProperty("mail.smtp.port"));
	}

	@Test
	public void failureIsReturnedWhenNoServerListens() throws Exception {
		// A port just bound and released is likely to have no listener, so the send should fail.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		Exception e = MailUtils.sendMail(new SMTPParams("127.0.0.1:" + port, "t@example.com", "f@example.com", null, null), "s", "b", null, false, false);
		// The failure is returned as a MessagingException, not thrown.
		assertTrue(e instanceof javax.mail.MessagingException);
	}

	@Test
	public void javamailPropertiesOnTheClasspathReplaceTheBuiltInOnes() throws Exception {
		Properties p = new Properties();
		// These values come from a JavaMail properties resource on the test classpath, which
		// replaces the built-in set, so sendpartial is absent.
		MailUtils.setGenericProperties(p);
		assertEquals("12345", p.getProperty("mail.smtp.timeout"));
		assertNull(p.getProperty("mail.smtp.sendpartial"));
	}
}
