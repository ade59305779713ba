/*
 * Wraps an SNMP4J session to one device. init(ip, policy) copies the port, community, retries,
 * timeout and SNMPv3 credentials from a policy into fields and maps the policy's version, auth and
 * privacy enums onto this class's int codes. init() then opens a UDP transport and builds either a
 * community target for v1/v2c or a user target backed by a per-session USM for v3. getBulkRequest,
 * getRequest, setString and setInteger all send through that session and target, so init must have
 * returned true before they are called, and close releases the session afterwards. Each request
 * overwrites the shared requestPDU, response and responsePDU fields, so concurrent calls on one
 * instance clobber each other.
 */
package rs.zendenix.icmynet.mib.server.snmp;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.core.policy.SnmpVersion;
import rs.zendenix.icmynet.model.core.policy.Snmpv3AuthenticationProtocol;
import rs.zendenix.icmynet.model.core.policy.Snmpv3PrivacyProtocol;

public class Snmp4J 
{	
	/**
	 * Passed straight to the targets' setVersion, so they must equal SNMP4J's version numbers: 0
	 * for v1, 1 for v2c and 3 for v3.
	 */
	public static final int SNMP_VERSION1 = 0;
	public static final int SNMP_VERSION2C = 1;
	public static final int SNMP_VERSION3 = 3;
	
	/**
	 * Codes stored in hashMode; init() maps HASH_SHA to AuthSHA and every other value to AuthMD5.
	 */
	public static final int HASH_MD5 = 0;
	public static final int HASH_SHA = 1;
	
	/**
	 * Codes stored in encMode; init() maps each one to a privacy protocol OID, and ENC_DES or any
	 * unlisted value selects PrivDES.
	 */
	public static final int ENC_DES = 0;
	public static final int ENC_3DES = 1;
	public static final int ENC_AES128 = 2;
	public static final int ENC_AES192 = 3;
	public static final int ENC_AES256 = 4;

	private String deviceIP;
	private String deviceCommunity; // Needed for SNMP1 & SNMP2C 
	private String deviceUserName; // Needed for SNMP3
	private String deviceUserPass; // Needed for SNMP3
	private String devicePassPhrase; // Needed for SNMP3
	
	/**
	 * These defaults only matter when the fields are set through setters and init() is called
	 * without a policy.
	 */
	private int snmpVersion = SNMP_VERSION2C;
	private int hashMode = HASH_MD5;
	private int encMode = ENC_DES;
	
	/**
	 * 161 is the standard SNMP agent port; init() joins it to deviceIP as "host/port" to build the
	 * UDP address.
	 */
	private int snmpPort = 161;
	/**
	 * Sent as GETBULK max-repetitions, so one bulk response carries at most this many bindings.
	 */
	private int snmpBulkRepeaters = 20;
	private int snmpNonRepeaters = 1;	
	private int snmpRetries = 1;	
	/**
	 * Milliseconds, as SNMP4J targets expect.
	 */
	private long snmpTimeout = 2000L;
	
	/**
	 * Built by init(); snmp stays null until then, and close() checks for that.
	 */
	private Snmp snmp;	
	private UdpAddress snmpAddress;
	/**
	 * Overwritten by every request, so these hold only the most recent exchange.
	 */
	private PDU requestPDU; 
	private PDU responsePDU; 
	private TransportMapping transport;
	private AbstractTarget target;
	private ResponseEvent response;
	
	public List<SnmpVariable> getMultipleVariables(String oid)
	{
		return null;
	}
	
	public SnmpVariable getSingleVariable(String oid)
	{
		return null;
	}	
	
	/**
	 * This method initializes communication with service using params from policy
	 */
	public boolean init(String ip, SnmpPolicy policy)
	{    	   
    	// Every setting is copied from the policy before init() reads the fields, so values set
    	// earlier through setters are replaced.
    	this.deviceIP = ip;
    	this.snmpPort = policy.getPort();
    	this.snmpBulkRepeaters = policy.getMaxBulkRepetitions();
    	this.deviceCommunity = policy.getCommunity();
    	this.snmpRetries = policy.getRetries();
    	this.snmpTimeout = policy.getTimeout();
    	this.deviceUserName = policy.getSnmpv3Username();
    	this.deviceUserPass = policy.getSnmpv3AuthPassword();
    	this.devicePassPhrase = policy.getSnmpv3PrivPassword();
    	
    	// Only SNMPv1 and SNMPv3 are matched explicitly; any other value, null included, yields
    	// v2c.
    	SnmpVersion version = policy.getSnmpVersion();
    	if(version == SnmpVersion.SNMPv1) 
    		this.setVersion(SNMP_VERSION1);
    	else if(version == SnmpVersion.SNMPv3)
    		this.setVersion(SNMP_VERSION3);
    	else 
    		this.setVersion(SNMP_VERSION2C); // default
    	
    	// Anything other than SHA, null included, selects MD5.
    	Snmpv3AuthenticationProtocol hashTyp = policy.getSnmpv3AuthenticationProtocol();
    	if(hashTyp == Snmpv3AuthenticationProtocol.SHA) 
        	this.setHash(HASH_SHA);
    	else 
        	this.setHash(HASH_MD5);
    	
    	// Null or an unlisted protocol falls back to DES; the choice is only used when a privacy
    	// passphrase is present.
    	Snmpv3PrivacyProtocol encTyp = policy.getSnmpv3PrivacyProtocol();
    	if(encTyp == Snmpv3PrivacyProtocol.TRIPLE_DES) 
        	this.setEncryption(ENC_3DES);
    	else if(encTyp == Snmpv3PrivacyProtocol.AES128) 
        	this.setEncryption(ENC_AES128);
    	else if(encTyp == Snmpv3PrivacyProtocol.AES192) 
        	this.setEncryption(ENC_AES192);
    	else if(encTyp == Snmpv3PrivacyProtocol.AES256) 
    		this.setEncryption(ENC_AES256);
    	else 
        	this.setEncryption(ENC_DES);

    	return this.init();		
	}
	
    /**
     * Builds the address, transport, session and target from the fields. Returns false when a
     * v1/v2c community is missing, when the v3 credentials form no supported combination, or when
     * an exception is thrown.
     */
    public boolean init()
    {    
    	try
        {
		    // UdpAddress parses host and port joined by a slash.
		    this.snmpAddress = new UdpAddress(this.deviceIP + "/" + this.snmpPort);
		    this.transport = new DefaultUdpTransportMapping();
		    // The transport must be listening before any send, or responses arriving on the UDP
		    // socket are never processed.
		    this.transport.listen();
		    this.snmp = new Snmp(transport);
		    
		    // v1 & v2 will work with this
		    if(this.snmpVersion != SNMP_VERSION3)
		    {
                CommunityTarget communityTarget = new CommunityTarget();
                // snmpVersion is 0 or 1 on this branch, which CommunityTarget reads as v1 or v2c.
                communityTarget.setVersion(this.snmpVersion);

                if(this.deviceCommunity != null) {
                    communityTarget.setCommunity(new OctetString(this.deviceCommunity));
                } else {
                    return false;
                }

                communityTarget.setAddress(this.snmpAddress);
                communityTarget.setTimeout(this.snmpTimeout);
                communityTarget.setRetries(1);  
                  
                this.target = communityTarget;
            }
		    else // v3 will work with this
            {
                // SNMP4J 3 leaves MD5, SHA-1 and 3DES out of its default protocols.
                SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthMD5());
                // SecurityProtocols is a process-wide singleton, so these registrations affect
                // every session in the JVM.
                SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
                SecurityProtocols.getInstance().addPrivacyProtocol(new Priv3DES());
                UserTarget userTarget = new UserTarget();
                userTarget.setAddress(this.snmpAddress);
                userTarget.setVersion(SNMP_VERSION3);
                userTarget.setTimeout(this.snmpTimeout);
                userTarget.setRetries(this.snmpRetries); 

                // The security level follows which credentials are non-null. None gives
                // noAuthNoPriv, a user and password without passphrase give authNoPriv, and all
                // three give authPriv; any other mix returns false.
                if(this.deviceUserName == null && this.deviceUserPass == null && this.devicePassPhrase == null)
                {
                    userTarget.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
                }
                else if(this.deviceUserName != null && this.deviceUserPass != null && this.devicePassPhrase == null)
                {
                    userTarget.setSecurityLevel(SecurityLevel.AUTH_NOPRIV);
                    userTarget.setSecurityName(new OctetString(this.deviceUserName));
                    // A fresh local engine ID identifies the private USM created next.
                    byte[] localEngineID = MPv3.createLocalEngineID();
                    // The USM is this session's own, not the process-wide SecurityModels, so other
                    // instances in the JVM keep their users.
                    USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(localEngineID), 0);
                    // The session's default MPv3 is swapped for one bound to the new USM, so this
                    // session's v3 messages are processed against the user added below.
                    this.snmp.getMessageDispatcher().removeMessageProcessingModel(this.snmp.getMessageProcessingModel(MPv3.ID));
                    this.snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
                    // MD5 unless hashMode is HASH_SHA.
                    OID authOID = AuthMD5.ID;
                    if(this.hashMode == HASH_SHA) {
                        authOID = AuthSHA.ID;
                    }
                    // these are the 'string keys' used create the session
                    UsmUser usmUser = new UsmUser(new OctetString(this.deviceUserName), authOID, new OctetString(this.deviceUserPass), null, null);
                    // add to user to the local security engine
                    this.snmp.getUSM().addUser(new OctetString(this.deviceUserName), usmUser);
                }
                else if(this.deviceUserName != null && this.deviceUserPass != null && this.devicePassPhrase != null)
                {
                    userTarget.setSecurityLevel(SecurityLevel.AUTH_PRIV);
                    userTarget.setSecurityName(new OctetString(this.deviceUserName));
                    byte[] localEngineID = MPv3.createLocalEngineID();
                    USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(localEngineID), 0);
                    this.snmp.getMessageDispatcher().removeMessageProcessingModel(this.snmp.getMessageProcessingModel(MPv3.ID));
                    this.snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
                    OID authOID = AuthMD5.ID;
                    if(this.hashMode == HASH_SHA) {
                        authOID = AuthSHA.ID;
                    }
                    // DES unless encMode matches one of the other four codes; for example
                    // ENC_AES256 (4) selects PrivAES256.
                    OID privOID = PrivDES.ID;
                    if(this.encMode == ENC_3DES) {
                        privOID = Priv3DES.ID;
                    } else if(this.encMode == ENC_AES128) {
                        privOID = PrivAES128.ID;
                    } else if(this.encMode == ENC_AES192) {
                        privOID = PrivAES192.ID;
                    } else if(this.encMode == ENC_AES256) {
                        privOID = PrivAES256.ID;
                    }
                    // these are the 'string keys' used create the session
                    UsmUser usmUser = new UsmUser(new OctetString(this.deviceUserName), authOID, new OctetString(this.deviceUserPass), privOID, new OctetString(this.devicePassPhrase));
                    // add to user to the local security engine
                    this.snmp.getUSM().addUser(new OctetString(this.deviceUserName), usmUser);
                } 
                else return false;

                // target is only assigned on the success paths, so after a false return it may
                // still hold a target from an earlier init.
                this.target = userTarget;
            }
		    
		    return true;
        }
        catch(Exception e)
        {
        	// Failures, including a failed socket bind, are reported only on stderr and as a false
        	// return.
        	System.err.println("Error initializing SNMP sesssion");
        	e.printStackTrace();
            return false;
        }
    }
    
    public String getIPAddress() 
    {
    	return this.deviceIP;
    }
    /**
     * Takes effect only when init() rebuilds the address.
     */
    public void setIPAddress(String ip) 
    {
    	this.deviceIP = ip; 
    }
    public int getSnmpPort() {
		return snmpPort;
	}
	public void setSnmpPort(int snmpPort) {
		this.snmpPort = snmpPort;
	}
	public String getCommunity() 
	{
    	return this.deviceCommunity;
    }
    public void setCommunity(String community) 
    {
    	this.deviceCommunity = community; 
    }
    public String getUsername() 
    {
    	return this.deviceUserName;
    }
    public void setUsername(String username) 
    {
    	this.deviceUserName = username; 
    }
    public String getPassword() 
    {
    	return this.deviceUserPass;
    }
    public void setPassword(String pass) 
    {
    	this.deviceUserPass = pass; 
    }
    public String getPassphrase() 
    {
    	return this.devicePassPhrase;
    }
    public void setPassphrase(String passphrase) 
    {
    	this.devicePassPhrase = passphrase; 
    }    
    public long getTimeout() 
    {
    	return this.snmpTimeout;
    }
    public void setTimeout(long timeout) 
    {
    	this.snmpTimeout = timeout; 
    }
    public int getBulkRepeaters() {
		return snmpBulkRepeaters;
	}

	public void setBulkRepeaters(int repeaters) {
		this.snmpBulkRepeaters = repeaters;
	}
	public int getNonRepeaters() {
		return snmpNonRepeaters;
	}

	public void setNonRepeaters(int repeaters) {
		this.snmpNonRepeaters = repeaters;
	}
	
	public int getRetries() {
		return snmpRetries;
	}
	public void setRetries(int retries) {
		this.snmpRetries = retries;
	}

    /**
     * Expects one of the SNMP_VERSION* codes; the new value takes effect at the next init().
     */
    public void setVersion(int version)
    {
    	this.snmpVersion = version;
    }
    public int getVersion()
    {
    	return this.snmpVersion;
    }
    
    /**
     * Expects HASH_MD5 or HASH_SHA; it is read only when init() builds a v3 user.
     */
    public void setHash(int hash)
    {
    	this.hashMode = hash;
    }
    public int getHash()
    {
    	return this.hashMode;
    }
    
    /**
     * Expects one of the ENC_* codes; it is read only when init() builds an authPriv user.
     */
    public void setEncryption(int encryption)
    {
    	this.encMode = encryption;
    }
    public int getEncryption()
    {
    	return this.encMode;
    }

    /**
     * Retrieves next bulk of SNMP OIDs/Values starting from startOid/
     * @param startOid - Start OID for bulk request
     * @return LinkedList<SnmpVariable>
     */
    public LinkedList<SnmpVariable> getBulkRequest(String startOid)
    {    	
    	// A leading dot is stripped before the OID is built, and returned OIDs get one added back,
    	// so callers use the dotted form in both directions.
    	if (startOid.startsWith(".")) {
    		startOid = startOid.substring(1);
    	}
    	
    	// Dynamic list that grows on each element inserted
    	LinkedList<SnmpVariable> responseList = new LinkedList<SnmpVariable>();

    	try 
    	{
    		// v3 messages need a ScopedPDU, which carries the context fields; v1/v2c use a plain
    		// PDU.
    		if(this.snmpVersion == SNMP_VERSION3) {
    			this.requestPDU = new ScopedPDU();
    		} else {
    			this.requestPDU = new PDU();
    		}
    		
    		this.requestPDU.setType(PDU.GETBULK);    		
	    	this.requestPDU.add(new VariableBinding(new OID(startOid)));	    
	    	// With zero non-repeaters the single binding repeats up to snmpBulkRepeaters times, so
	    	// with the default of 20 one call returns at most 20 successors of startOid.
	    	this.requestPDU.setNonRepeaters(0);
	    	this.requestPDU.setMaxRepetitions(this.snmpBulkRepeaters);
	    	
	    	// Blocks until a response arrives or the timeout and retries run out.
	    	this.response = this.snmp.send(this.requestPDU, this.target);
	    	this.responsePDU = this.response.getResponse();
	    	
	    	// A timeout returns the empty list, which callers cannot tell apart from an empty
	    	// walk.
	    	if(responsePDU == null) { // Timed out
	    		return responseList;
	    	}
	    		    	
	    	// Bindings are appended in response order, so the last element is where the next walk
	    	// resumes.
	    	Iterator<? extends VariableBinding> responseIterator = responsePDU.getVariableBindings().iterator();
	    	while (responseIterator.hasNext()) 
	    	{
	   		    VariableBinding item = responseIterator.next();
	   		    String oid = item.getOid().toString();
	    		if (!oid.startsWith(".")) oid = "." + oid;
	    		
	   		    SnmpVariable variable = new SnmpVariable(oid, item.getVariable().toString());
	   		    responseList.addLast(variable);	    		    
	    	}
    	} 
    	catch (IOException e) 
    	{
    		System.err.println("Error while performing GET_BULK execute " + e.getMessage());
    		// On an I/O error the caller gets an empty list.
    		responseList.clear();
    	}
        
        return responseList;
    }
    
    /**
     * Sends GETNEXT, so the result is the first variable after oid, not oid itself. Returns null
     * on timeout or I/O error.
     */
    public SnmpVariable getRequest(String oid)
    {
    	if (oid.startsWith(".")) {
    		oid = oid.substring(1);
    	}
    	
    	SnmpVariable result = null;
    	try 
    	{
    		if(this.snmpVersion == SNMP_VERSION3) {
    			this.requestPDU = new ScopedPDU();
    		} else {
    			this.requestPDU = new PDU();
    		}
    		
	    	this.requestPDU.setType(PDU.GETNEXT);	    	
	    	this.requestPDU.add(new VariableBinding(new OID(oid)));	    	
	    	this.response = this.snmp.send(this.requestPDU, this.target);
	    	this.responsePDU = this.response.getResponse();
	    	if(this.responsePDU != null)
	    	{
		   		// Only the first binding is read, because exactly one was requested.
		   		VariableBinding item = this.responsePDU.get(0);
		   		
		   		String varOid = item.getOid().toString();
		    	if (!varOid.startsWith(".")) varOid = "." + varOid;
		   		    		   		    	
	   		    result = new SnmpVariable(varOid, item.getVariable().toString());
	    	}
    	} 
    	catch (IOException e) 
    	{
    		System.err.println("Error while performing GETNEXT execute " + e.getMessage());
    		result = null;
    	}
        
        return result;
    }
    
    /**
     * Returns null on success. Otherwise it returns a message: "No response" on timeout, the
     * agent's error-status text, or the I/O error text.
     */
    public String  setString(String oid, String value)
    {    	   
    	if (oid.startsWith(".")) {
    		oid = oid.substring(1);
    	}
    	
    	try 
    	{
    		if(this.snmpVersion == SNMP_VERSION3) {
    			this.requestPDU = new ScopedPDU();
    		} else {
    			this.requestPDU = new PDU();
    		}

	    	// The SNMP Packet type Identifier 
	    	this.requestPDU.setType(PDU.SET);
	    	
	    	VariableBinding vb = new VariableBinding(new OID(oid));
	    	// The value is always sent as an OctetString, so the target object must accept string
	    	// syntax.
	    	vb.setVariable(new OctetString(value));
	    	
	    	this.requestPDU.add(vb);   
	    	
	    	this.response = this.snmp.send(this.requestPDU, this.target);
	    	this.responsePDU = this.response.getResponse();
	    	
	    	if (responsePDU == null){
	    		return "No response"; //timed out
	    	}
	    	else if (responsePDU.getErrorStatus() != PDU.noError) 
	    	{
	    		return this.responsePDU.getErrorStatusText(); 
	      	}  
    	} 
    	catch (IOException e) 
    	{
    		return "Error while performing SET execute " + e.getMessage();
    	}
 
    	return null;
    }
    
    /**
     * Follows the same flow and null-on-success contract as setString, but sends an Integer32
     * value.
     */
    public String setInteger(String oid, int value)
    {    	   
    	if (oid.startsWith(".")) {
    		oid = oid.substring(1);
    	}

    	try 
    	{
    		if(this.snmpVersion == SNMP_VERSION3) {
    			this.requestPDU = new ScopedPDU();
    		} else {
    			this.requestPDU = new PDU();
    		}
	    	this.requestPDU.setType(PDU.SET);
	    	
	    	VariableBinding vb = new VariableBinding(new OID(oid));
	    	vb.setVariable(new Integer32(value));
	    	
	    	this.requestPDU.add(vb);   
	    	
	    	this.response = this.snmp.send(this.requestPDU, this.target);
	    	this.responsePDU = this.response.getResponse();
	    	
	    	if (responsePDU == null){
	    		return "No response"; //timed out
	    	}
	    	else if (responsePDU.getErrorStatus() != PDU.noError) 
	    	{
	    		return this.responsePDU.getErrorStatusText(); 
	      	}  
    	} 
    	catch (IOException e) 
    	{
    		return "Error while performing SET execute " + e.getMessage();
    	}
  
    	return null;
    }
    
    /**
     * Closing the Snmp session also shuts down its transport mapping; when init never ran, nothing
     * is closed.
     */
    public void close()
    {
    	try {
	    	if(this.snmp != null) {
	    		this.snmp.close();
	    	}
    	}
    	catch(IOException e) {
    		System.err.println("Error while closing SNMP Session - " + e);
    		e.printStackTrace();
    	}
     }    
}
