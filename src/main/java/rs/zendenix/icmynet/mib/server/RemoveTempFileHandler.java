/*
 * Deletes a named file from the upload parsing folder and refuses names that resolve outside that
 * folder. A file that is already gone counts as success.
 */
package rs.zendenix.icmynet.mib.server;

import java.io.File;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFile;
import rs.zendenix.icmynet.mib.client.commands.module.RemoveTempFileResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class RemoveTempFileHandler implements CommandHandler<RemoveTempFile, RemoveTempFileResponse> {

	private static Logger logger = Logger.getLogger(RemoveTempFileHandler.class);

	public Class<RemoveTempFile> getCommandClass() {
		return RemoveTempFile.class;
	}

	@Override
	public RemoveTempFileResponse handle(RemoveTempFile command) {
		RemoveTempFileResponse response = new RemoveTempFileResponse();
		response.setSuccess(false);

		try {
			String folder = UploadServlet.getParsingFolder();
			// A null folder, or a null or empty name, ends with this message and success false.
			if (folder == null || command.getName() == null || command.getName().equals("")) {
				response.setMessage("No file specified to delete");
				return response;
			}

			String filename = folder + File.separator + command.getName();

			File file = new File(filename);
			// only files inside the parsing folder may be deleted
			if (!file.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator)) {
				response.setMessage("Cannot delete module file - invalid file name");
				return response;
			}
			if (file.exists())
				response.setSuccess(file.delete());
			else
				response.setSuccess(true);

		} catch (Exception e) {
			logger.error("Cannot delete module file " + command.getName(), e);

			response.setMessage("Cannot delete module file - " + e.getMessage());
			response.setSuccess(false);
		}

		return response;
	}

}
