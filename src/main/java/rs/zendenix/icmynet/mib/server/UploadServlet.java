package rs.zendenix.icmynet.mib.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

/**
 * Servlet used for uploading files
 */
public class UploadServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(UploadServlet.class);

    public UploadServlet() {
        super();
    }

    @SuppressWarnings("Duplicates")
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ServletFileUpload upload = new ServletFileUpload();
        FileItemStream fis;
        FileItemIterator iter;
        String folder;
        String fileName;
        InputStream is;
        FileOutputStream out;
        byte[] buffer;
        int len;

        try {
            iter = upload.getItemIterator(request);
            while (iter.hasNext()) {
                fis = iter.next();
                is = fis.openStream();
                folder = getParsingFolder();
                if (folder == null) {
                    return;
                }
                if (fis.getName() == null || fis.getName().equals("")) {
                    return;
                }
                // keep only the base name so the file stays inside the parsing folder
                fileName = new File(fis.getName()).getName();
                out = new FileOutputStream(folder + File.separator + fileName);
                try {
                    buffer = new byte[8192];
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            logger.error("Upload servlet error", e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Upload failed: " + e.getMessage());
        }
    }

    /**
     * Method returning a parsing folder based on the operating system installed. If none of the folders are found, this
     * method using strict checks by just checking if the operating system is Windows or Linux (meaning that the only two
     * supported platforms are Windows and Linux).
     * @return String with a path to parsing folder, or null if the operating system is neither Windows nor Linux
     */
    public static String getParsingFolder() {
        String folder = null;
        File netvizuraFolder;
        File netvizuraFolderX86;
        String OS;
        String programFilesFolder;
        String programFilesX86Folder;

        OS = System.getProperty("os.name");

        if (OS.indexOf("Windows") >=0 ) {
            programFilesFolder = System.getenv("ProgramFiles");
            programFilesX86Folder = System.getenv("ProgramFiles(X86)");

            netvizuraFolder = new File(programFilesFolder + File.separator + "netvizura");
            netvizuraFolderX86 = new File(programFilesX86Folder + File.separator + "netvizura");

            if (netvizuraFolder.exists() && !netvizuraFolderX86.exists()) {
                folder = programFilesFolder + File.separator + "netvizura" + File.separator + "mib" + File.separator + "data";
            } else if (!netvizuraFolder.exists() && netvizuraFolderX86.exists()) {
                folder = programFilesX86Folder + File.separator + "netvizura" + File.separator + "mib" + File.separator + "data";
            } else {
                folder = programFilesFolder + File.separator + "netvizura" + File.separator + "mib" + File.separator + "data";
            }
        } else if (OS.indexOf("Linux") >= 0) {
                folder = "/var" + File.separator + "lib" + File.separator + "netvizura" + File.separator + "mib" + File.separator + "data";
        }

        if (folder != null) {
            File test = new File(folder);
            if (!test.exists()) {
                test.mkdirs();
            }

            return folder;
        } else {
            return null;
        }
    }

    /**
     * The folder beside the parsing folder that holds uploads loaded together by LoadModulesHandler
     * (created on demand).
     * @return String with a path to the temp folder, or null when there is no parsing folder
     */
    public static String getParsingFolderTemp() {
        String folder = getParsingFolder();
        if (folder == null) {
            return null;
        }
        File temp = new File(new File(folder).getParentFile(), "temp");
        temp.mkdirs();
        return temp.getPath();
    }
}
