/*
 * Checks command dispatch through TestSupport.execute. A RemoveTempFile command from the admin
 * session must reach its handler and delete the named file from the upload parsing folder. A
 * command carrying an unregistered session token must be rejected with a CommandException whose
 * message is "Not signed in".
 */
package rs.zendenix.icmynet.view.framework.server.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import rs.zendenix.icmynet.TestSupport;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFile;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFileResponse;
import rs.zendenix.icmynet.mib.server.UploadServlet;
import rs.zendenix.icmynet.view.framework.client.service.CommandException;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public class CommandServiceImplTest {

	@Test
	public void dispatchesACommandToItsHandler() throws Exception {
		File file = new File(UploadServlet.getParsingFolder(), "dispatch-test.mib");
		// The file is created first so that its deletion shows the handler actually ran.
		Files.write(file.toPath(), "x".getBytes());

		// Only the base name is sent, so the handler has to resolve it inside the parsing folder.
		RemoveTempFileResponse response = TestSupport.execute(new RemoveTempFile(TestSupport.admin(), file.getName()));

		assertTrue(response.isSuccess());
		assertFalse(file.exists());
	}

	@Test
	public void refusesAnUnknownSession() {
		try {
			TestSupport.execute(new RemoveTempFile(new SecureSession("no-such-token", "mib", null), "x.mib"));
			// Reached only if execute returns normally instead of refusing the unknown token.
			fail();
		} catch (CommandException e) {
			assertEquals("Not signed in", e.getMessage());
		}
	}
}
