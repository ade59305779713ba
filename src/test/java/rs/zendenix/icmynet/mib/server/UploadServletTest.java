/*
 * Calls UploadServlet.doPost without a servlet container: the request and response are JDK dynamic
 * proxies. The request answers only the method, content type, length and input stream a multipart
 * parse needs, and returns null for everything else. The response records the status of each
 * sendError call. The posted file is named "../UPLOAD-TEST.mib", and it must be stored in the
 * parsing folder under its base name, with the directory part dropped.
 */
package rs.zendenix.icmynet.mib.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The upload job: a multipart POST with the field "uploader", as the settings screen sends it.
 */
public class UploadServletTest {

	/**
	 * One form-data part for the field "uploader" with boundary "b" and no closing boundary;
	 * callers append "\r\n--b--\r\n" to complete the body.
	 */
	private static final String PART = "--b\r\nContent-Disposition: form-data; name=\"uploader\"; filename=\"../UPLOAD-TEST.mib\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\nUPLOAD-TEST DEFINITIONS ::= BEGIN END";

	@Test
	public void storesThePostedFileInTheParsingFolderUnderItsBaseName() throws Exception {
		File stored = new File(UploadServlet.getParsingFolder(), "UPLOAD-TEST.mib");
		try {
			// An empty list means sendError was never called.
			assertEquals("[]", post(PART + "\r\n--b--\r\n").toString());
			// ISO-8859-1 maps bytes one to one, matching how post encodes the body.
			assertEquals("UPLOAD-TEST DEFINITIONS ::= BEGIN END", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1));

			// a body that breaks off before its closing boundary is answered with an error
			assertEquals("[500]", post(PART).toString());
		} finally {
			// Deleted in finally so a failed assertion does not leave the file behind.
			stored.delete();
		}
	}

	/** Posts the body and returns the status codes of the errors sent back. */
	private List<Integer> post(String body) throws Exception {
		// Encoding in ISO-8859-1 gives one byte per character, so body.length() is also the byte
		// count reported as the content length.
		final ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1));
		final ServletInputStream stream = new ServletInputStream() {
			public int read() {
				return in.read();
			}

			public boolean isFinished() {
				// Reports finished once every byte of the body has been read.
				return in.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			// No listener is kept; the servlet is expected to read in blocking mode.
			public void setReadListener(ReadListener listener) {
			}
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getMethod":
						return "POST";
					case "getContentType":
						return "multipart/form-data; boundary=b";
					case "getContentLength":
						return body.length();
					case "getContentLengthLong":
						return (long) body.length();
					case "getInputStream":
						return stream;
					default:
						// With null for every other method, the servlet sees no headers,
						// parameters or character encoding.
						return null;
					}
				});
		List<Integer> errors = new ArrayList<Integer>();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendError")) {
						// args[0] is the status code, the first parameter of both sendError
						// overloads.
						errors.add((Integer) args[0]);
					}
					return null;
				});
		new UploadServlet().doPost(request, response);
		return errors;
	}
}
