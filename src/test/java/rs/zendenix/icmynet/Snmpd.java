/*
 * JUnit rule around a real snmpd process. before() clears target/snmpd and starts snmpd with only
 * the test config, then polls it with SNMPv2c GETs until one is answered. If the process dies,
 * before() fails at once. If it never answers, before() stops it and fails, and both failures
 * point at the log, while after() stops it.
 */
package rs.zendenix.icmynet;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import rs.zendenix.icmynet.mib.server.SnmpPolicySeed;

/**
 * The SNMP agent of a test class: Debian's snmpd on udp 127.0.0.1 at the seed policies' port,
 * with src/test/resources/snmpd.conf, started before the class (once it answers) and stopped
 * after it. Use as a @ClassRule.
 */
public class Snmpd extends ExternalResource {

	public static final String IP = "127.0.0.1";

	private Process process;

	@Override
	protected void before() throws Exception {
		File folder = new File("target/snmpd");
		TestSupport.deleteTree(folder);
		folder.mkdirs();
		// The Debian path is used when it exists; otherwise snmpd is looked up on PATH.
		String snmpd = new File("/usr/sbin/snmpd").exists() ? "/usr/sbin/snmpd" : "snmpd";
		// -f keeps snmpd in the foreground so that process is the agent itself, -Lo logs to
		// standard output, and -C skips the default config files so only the file given with -c
		// applies.
		ProcessBuilder builder = new ProcessBuilder(snmpd, "-f", "-Lo", "-C", "-c",
				new File("src/test/resources/snmpd.conf").getAbsolutePath(), "udp:" + IP + ":" + SnmpPolicySeed.PORT);
		// Persistent state goes into the cleared folder, not a system directory.
		builder.environment().put("SNMP_PERSISTENT_DIR", folder.getAbsolutePath());
		builder.redirectErrorStream(true).redirectOutput(new File(folder, "snmpd.log"));
		process = builder.start();
		try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
			snmp.listen();
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(IP + "/" + SnmpPolicySeed.PORT),
					new OctetString("public"));
			target.setVersion(SnmpConstants.version2c);
			target.setTimeout(300);
			PDU pdu = new PDU(PDU.GET, Collections.singletonList(new VariableBinding(new OID("1.3.6.1.2.1.1.3.0"))));
			// Up to 50 tries of 300 ms each, so about 15 seconds when no request is answered.
			for (int i = 0; i < 50; i++) {
				if (!process.isAlive()) {
					throw new IllegalStateException("snmpd stopped, see target/snmpd/snmpd.log");
				}
				ResponseEvent<UdpAddress> answer = snmp.send(pdu, target);
				if (answer.getResponse() != null) {
					return;
				}
			}
		}
		after();
		throw new IllegalStateException("snmpd does not answer, see target/snmpd/snmpd.log");
	}

	@Override
	protected void after() {
		if (process != null) {
			process.destroy();
			try {
				// Waits at most five seconds for the process to end and restores the interrupt
				// flag if interrupted.
				process.waitFor(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
