package rs.zendenix.icmynet.manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Builds the module's entity manager factory once, over an H2 file database. The file is the
 * system property "mib.database" (a path without extension), by default data/mib under the
 * working folder.
 */
public enum EntityManagerProvider {
	empInstance;

	public static final String DATABASE_PROPERTY = "mib.database";

	private EntityManagerFactory emf;

	public synchronized EntityManagerFactory getEmf() {
		if (emf == null) {
			String path = new File(System.getProperty(DATABASE_PROPERTY, "data" + File.separator + "mib")).getAbsolutePath();
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("javax.persistence.jdbc.url", "jdbc:h2:file:" + path);
			emf = Persistence.createEntityManagerFactory("mib", properties);
		}
		return emf;
	}
}
