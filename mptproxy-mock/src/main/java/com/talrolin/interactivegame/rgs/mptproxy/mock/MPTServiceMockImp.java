/*
 * Mock SOAP endpoint for the MPT game service that tracks sessions and returns empty outcomes.
 * Initialize opens an HTTP session and issues a random token, stored both on the session and in a
 * static map keyed by that session. Choose and startGame require those two copies to match, so
 * initialize must come first on the same session. DestroySession drops the map entry, which makes
 * later checks fail. StartGame also throws a fault when given one fixed win capping amount.
 */
package com.talrolin.interactivegame.rgs.mptproxy.mock;

import com.talrolin.interactive.mpt.logic.InteractiveMptService;
import com.talrolin.interactive.mpt.logic.MptCoreException;
import com.talrolin.interactive.mpt.logic.MptCoreException_Exception;
import com.talrolin.interactive.mpt.logic.MptFaultCode;
import com.talrolin.interactive.mpt.logic.MptSessionConfiguration;
import com.talrolin.interactive.mpt.logic.Outcome;
import com.talrolin.interactive.mpt.logic.StakeItem;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(serviceName="InteractiveMptServiceService",
            targetNamespace = "http://logic.mpt.interactive.talrolin.com/",
            portName = "InteractiveMptServicePort",
            endpointInterface = "com.talrolin.interactive.mpt.logic.InteractiveMptService",
            wsdlLocation = "WEB-INF/wsdl/mpt-interactive-soap.wsdl")
public class MPTServiceMockImp implements InteractiveMptService{
    /**
     * Injected by the container; each call reads its current message context to reach the servlet
     * request.
     */
    @Resource  
    private WebServiceContext wsContext;
    
	/**
	 * Shared by all instances and requests; entries are added by initialize and removed only by
	 * destroySession.
	 */
	private final static ConcurrentMap<HttpSession, String> sessionMap = new ConcurrentHashMap<HttpSession, String>();
	private final static String SESSION_TOKEN_KEY = "SESSION_TOKEN_KEY";

	/**
	 * With create true a missing session is made; with false the result is null when the request
	 * carries none, and callers check for that.
	 */
	private HttpSession getOrCreateSession(boolean create){
		MessageContext messagecontext = wsContext.getMessageContext() ;  
        HttpServletRequest request = (HttpServletRequest)messagecontext.get(MessageContext.SERVLET_REQUEST);
        HttpSession session = request.getSession(create); 
        return session;
    }
	
	/**
	 * Throws when there is no session or token, or the token stored on the session differs from the
	 * one recorded in the map, so initialize must run first on the same session.
	 */
	private void checkSessionId() throws MptCoreException_Exception{
		HttpSession session = getOrCreateSession(false);
		String targetSessionToken = session == null ? null : sessionMap.get(session);
		String sessionToken = session == null ? null : (String)session.getAttribute(SESSION_TOKEN_KEY);
		// Equals against a null map value is false, so a token on the session with no map entry
		// still throws.
		if(sessionToken == null || !sessionToken.equals(targetSessionToken)){
			throw new MptCoreException_Exception("Session Id not match: " + (session == null ? null : session.getId()), new MptCoreException());
		}
	}

	@Override
	public Outcome continueGame(List<Integer> arg0)
			throws MptCoreException_Exception {
		// No session check here, so continueGame answers even without a session or after
		// destroySession.
		HttpSession session = getOrCreateSession(false);
		System.out.println("Invoking continueGame, Session: " + (session == null ? null : session.getId()));
		Outcome result = new Outcome();
		return result;
	}

	@Override
	public void destroySession() throws MptCoreException_Exception {
		HttpSession session = getOrCreateSession(false);
		if(session != null){
			// Only the map entry goes; the session attribute remains, so choose and startGame
			// throw until initialize runs again.
			sessionMap.remove(session);
		}
	}

	@Override
	public void initialize(MptSessionConfiguration arg0, byte[] arg1)
			throws MptCoreException_Exception {
		// Create is true, so the session is never null below.
		HttpSession session = getOrCreateSession(true);
		System.out.println("Invoking initialize, Session: " + session.getId());
		// Each initialize draws a fresh random token, so any earlier token for this session stops
		// matching.
		String token = UUID.randomUUID().toString();
		// A new initialize of this session replaces its token in the map as well.
		sessionMap.put(session, token);
		session.setAttribute(SESSION_TOKEN_KEY, token);
	}

	@Override
	public Outcome choose(List<Integer> arg0, long arg1)
			throws MptCoreException_Exception {
		HttpSession session = getOrCreateSession(false);
		String sessionId = session == null ? null : session.getId();
		System.out.println("Invoking choose, Session: " + sessionId);
		// The call is logged before the check, so failing calls still print.
		checkSessionId();
		Outcome result = new Outcome();
		return result;
	}

	// Win capping amount that makes the mock answer startGame with a fault
	private static final long FAULT_WIN_CAPPING_AMOUNT = 765736452L; 
	@Override
	public Outcome startGame(List<StakeItem> arg0, List<Integer> arg1,
			Long winCappingAmount) throws MptCoreException_Exception {
		HttpSession session = getOrCreateSession(false);
		String sessionId = session == null ? null : session.getId();
		System.out.println("Invoking startGame, Session: " + sessionId + ", the WinCappingAmount = " + winCappingAmount);
		// The session check runs before the capping test, so an unknown session throws the generic
		// mismatch error, not the mock fault.
		checkSessionId();
		// A null amount never faults; only an exact match with FAULT_WIN_CAPPING_AMOUNT does.
		if(winCappingAmount != null && winCappingAmount.longValue() == FAULT_WIN_CAPPING_AMOUNT){
			System.out.println("Come into fault case");
			MptCoreException eInfo = new MptCoreException();
			eInfo.setMptFaultCode(MptFaultCode.MPT_ERROR_UNKNOWN_SESSION);
			MptCoreException_Exception e = new MptCoreException_Exception("Mock Error", eInfo);
			throw e;
		}
		// A new Outcome with no fields set is returned.
		Outcome result = new Outcome();
		return result;
	}

}
