/*
 * Emulates a contactless payment card for an NFC reader and drives one payment session through a
 * shared eight-state machine. processCommandApdu turns each command APDU into an uppercase hex
 * string, checks its class/instruction and P1/P2 against the current state, and hands it to the
 * select, session-code, verify, encrypted-read, record-read or write handlers. Handlers move the
 * machine by firing the EventBus fields, which onCreate wires to transitions between states 1 to
 * 8. A listener persists the state through FreePasswordStore, and onCreate restores it when the
 * service is re-created. Key material that onCreate loads into aidInfos is looked up per selected
 * AID to build a session string, and later verify and encrypted commands succeed only if their
 * decrypted text carries the current sessionCode. Every reply is an optional payload followed by a
 * two-byte status word, joined by appendBytes.
 */
package com.chinaums.pppay.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.ActivityNFCPay;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.DialogPayActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SeedDueIdentifyActivity;
import com.chinaums.pppay.config.Environment;
import com.chinaums.pppay.crypto.CryptoUtil;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.data.PayDataStore;
import com.chinaums.pppay.data.PayInfoCodec;
import com.chinaums.pppay.statemachine.EventBus;
import com.chinaums.pppay.statemachine.PaymentState;
import com.chinaums.pppay.statemachine.StateMachine;
import com.chinaums.pppay.model.AidInfo;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PosInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.JsonUtil;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.pppay.util.TPOSCommand;
import com.chinaums.pppay.util.VibratorUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate assigns a new machine to the static stateMachine field, so the static fields
 * stateMachine, payPrepared and seedFlag follow the service instance created last.
 */
@TargetApi(19)
public class CardService extends HostApduService {

	/**
	 * processCommandApdu compares the whole incoming command with this array byte for byte, so a
	 * select that differs in any byte, including its length, is not caught here and falls through
	 * to the AID parsing further down.
	 */
	private static final byte[] selectApdu = TPOSCommand.createSelectAPDU(
			hexToBytes("46313336373135343935"));
	/**
	 * Each status constant comes from a four-character hex string, so it is always exactly two
	 * bytes and always sits at the end of a reply.
	 */
	private static final byte[] statusSuccess = hexToBytes("9000");
	private static final byte[] statusSuccessPaid = hexToBytes("9001");
	private static final byte[] statusCancelled = hexToBytes("6A83");
	private static final byte[] statusNotAllowed = hexToBytes("6A84");
	private static final byte[] statusError = hexToBytes("6A85");
	private static final byte[] statusLocked = hexToBytes("6A86");
	private static final byte[] statusNone = hexToBytes("0000");
	private static final byte[] statusNotFound = hexToBytes("6300");

	/**
	 * Set to true only after encoded pay data has been stored while handling the 00DC write, or
	 * through setPayPrepared. The 00B2 read in state 8 and resetSession set it back to false, and
	 * the special-AID select in state 7 answers with statusLocked while it is false.
	 */
	private static Boolean payPrepared = false;
	/**
	 * Written only in this class: 0 after a successful encrypted command and 1 after a successful
	 * verify command.
	 */
	public static int seedFlag = 0;
	/**
	 * Regenerated on every session-creating select and on every 0084 command. Verify and encrypted
	 * commands compare their decrypted text with the latest value, and an empty value never
	 * matches.
	 */
	private String sessionCode = "";
	/**
	 * Stays null until onCreate runs. resetState checks for null, but processCommandApdu and its
	 * handlers assume onCreate has already run.
	 */
	static StateMachine stateMachine;
	/**
	 * Embedded in the session string that goes back to the reader, as in "12345678_3DES_01".
	 */
	private final String cipherName = "3DES";
	/**
	 * The key id that findKeyForAid chose at the last AID select. In state 5,
	 * handleEncryptedCommand looks up a key only when the command's P2 equals this value.
	 */
	private String keyId = "";
	/**
	 * Filled once in onCreate from the key string returned by MposLib, and read by every key
	 * lookup that follows.
	 */
	private ArrayList<AidInfo> aidInfos = new ArrayList<AidInfo>();
	/**
	 * Set to true after a second-interaction reply in state 8. The next 00B2 read releases the
	 * stored pay data only while this flag and payPrepared are both true, and it clears both.
	 */
	private Boolean passwordPending = false;
	/**
	 * Each bus is connected to transitions in onCreate; for example, cancelEvent is registered
	 * from states 3, 4, 6 and 8 back to 1, and finishEvent only from 1 to 5.
	 */
	protected final EventBus cancelEvent = new EventBus();
	protected final EventBus readEvent = new EventBus();
	protected final EventBus selectEvent = new EventBus();
	protected final EventBus confirmEvent = new EventBus();
	protected final EventBus finishEvent = new EventBus();
	protected final EventBus retryEvent = new EventBus();
	protected final EventBus completeEvent = new EventBus();
	protected final EventBus errorEvent = new EventBus();
	protected final EventBus resetEvent = new EventBus();

	/**
	 * Forces the machine back to state 1 by posting a StateChange from the current state to 1 on
	 * the machine's eventBus. The onCreate listener handles that change by setting state 1 and
	 * saving it. Unlike resetSession, this leaves payPrepared and passwordPending unchanged, and
	 * it does nothing before onCreate has run.
	 */
	public static void resetState() {
		if (stateMachine != null) {
			PaymentState currentState = stateMachine.getState();
			PaymentState targetState = new PaymentState(1);
			PaymentState.StateChange s = new PaymentState.StateChange(currentState.value(), targetState.value(),
					null);
			stateMachine.eventBus.fire(s);
		}

	}

	public CardService() {

	}

	//保存状态
	private void saveStatus(int stateValue) {
		// Stores the numeric state so that onCreate can restore it through
		// FreePasswordStore.getStatus when the service is created again.
		FreePasswordStore.saveStatus(getApplicationContext(), stateValue);
	}

	/**
	 * Lets other classes mark stored pay data as ready or not. The special-AID select in state 7
	 * and the final 00B2 read both depend on this flag.
	 */
	public static void setPayPrepared(Boolean b) {
		payPrepared = b;
	}

	/**
	 * Turns each pair of hex digits into one byte, high digit first, and throws on odd length. For
	 * example, "9001" gives 9<<4 + 0 = 0x90 and then 0<<4 + 1 = 0x01.
	 */
	public static byte[] hexToBytes(String string) throws IllegalArgumentException {

		int length = string.length();
		if (length % 2 == 1) {
			throw new IllegalArgumentException("Hex string must have even number of characters");
		}

		byte[] result = new byte[length / 2];

		for (int i = 0; i < length; i += 2) {
			result[i / 2] = (byte) ((Character.digit(string.charAt(i), 16) << 4) + Character.digit(string.charAt(i + 1), 16));
		}
		return result;
	}

	/**
	 * cmd is the uppercase hex form of the APDU: chars 0 to 7 hold the header, chars 8 to 9 hold
	 * Lc, and the next Lc bytes are the ciphertext. For example, Lc "10" is 16 bytes, which is 32
	 * hex chars, read from index 10 to 42. cmd contains only hex digits, so Integer.valueOf cannot
	 * fail here. A length that runs past the end of the command yields statusError.
	 */
	private byte[] handleEncryptedCommand(String cmd, String keyid) {

		if (cmd.length() < 10) {
			return appendBytes("".getBytes(), statusError);
		}
		int dataLen = Integer.valueOf(cmd.substring(8, 10), 16) * 2;
		if (10 + dataLen > cmd.length()) {
			return appendBytes("".getBytes(), statusError);
		}
		String data = cmd.substring(10, 10 + dataLen);
		byte[] encryptData = hexToBytes(data);
		byte[] input = null;
		byte[] response_bytes = "".getBytes();

		// State 5 takes its key from the P2 key id and fires retryEvent (5 to 6) on success. State
		// 7 always uses public key id "F2" and fires errorEvent (7 to 8). Every other state gets
		// statusNotFound.
		if (stateMachine.getState().value() == 5) {
			String key = "";
			// The P2 id must equal the keyId chosen at select. The first entry whose KeyId matches
			// supplies KeyValue; otherwise the first whose PublicKeyId matches supplies
			// PublicKeyValue.
			if (!Common.isNullOrEmpty(keyid) && keyId.equals(keyid)) {
				for (int i = 0; i < aidInfos.size(); i++) {
					AidInfo aidInfo = aidInfos.get(i);
					if (!Common.isNullOrEmpty(aidInfo.KeyId) && keyid.equals(aidInfo.KeyId)) {
						key = aidInfo.KeyValue;
						break;
					} else if (!Common.isNullOrEmpty(aidInfo.PublicKeyId) && keyid.equals(aidInfo.PublicKeyId)) {
						key = aidInfo.PublicKeyValue;
						break;
					}
				}
			}

			if (Common.isNullOrEmpty(key)) {
				response_bytes = appendBytes(response_bytes, statusNotFound);
				return response_bytes;
			}

			try {
				input = CryptoUtil.decrypt(encryptData, hexToBytes(key));
				// String.trim removes any NUL or space characters at either end of the plaintext
				// before the session code is split off.
				String txtInput = new String(input, "UTF-8").trim();

				int txtLen = txtInput.length();
				// A plaintext shorter than 8 characters makes substring throw. The generic catch
				// turns that into statusNotFound, which is the same reply as a wrong code.
				String code = txtInput.substring(0, 8);
				String articleData = txtInput.substring(8, txtLen); //原始数据

				if (Common.isNullOrEmpty(sessionCode) || !code.equals(sessionCode)) {
					response_bytes = appendBytes(response_bytes, statusNotFound);
					return response_bytes;
				}

				// The event fires before the reply is returned, so the reader's next command is
				// already checked against state 6.
				retryEvent.fire(null);
				// The reply payload is the plaintext after its 8-character session code, encoded
				// with the platform default charset, followed by statusSuccess.
				response_bytes = appendBytes(articleData.getBytes(), statusSuccess);
				seedFlag = 0;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				response_bytes = appendBytes(response_bytes, statusNotFound);
			} catch (Exception e) {
				e.printStackTrace();
				response_bytes = appendBytes(response_bytes, statusNotFound);
			}

		} else if (stateMachine.getState().value() == 7) {
			// State 7 ignores P2 and keyId and always decrypts with the public key registered
			// under id "F2". That id matches the one the special-AID select hands out in state 7.
			String key = findPublicKeyValue("F2");
			if (Common.isNullOrEmpty(key)) {
				response_bytes = appendBytes(response_bytes, statusNotFound);
				return response_bytes;
			}

			try {
				input = CryptoUtil.decrypt(encryptData, hexToBytes(key));
				String txtInput = new String(input, "UTF-8").trim();

				int txtLen = txtInput.length();
				String code = txtInput.substring(0, 8);
				String articleData = txtInput.substring(8, txtLen); //原始数据

				if (Common.isNullOrEmpty(sessionCode) || !code.equals(sessionCode)) {
					response_bytes = appendBytes(response_bytes, statusNotFound);
					return response_bytes;
				}
				errorEvent.fire(null);
				response_bytes = appendBytes(articleData.getBytes(), statusSuccess);
				seedFlag = 0;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				response_bytes = appendBytes(response_bytes, statusNotFound);
			} catch (Exception e) {
				e.printStackTrace();
				response_bytes = appendBytes(response_bytes, statusNotFound);
			}
		} else {
			response_bytes = appendBytes(response_bytes, statusNotFound);
			return response_bytes;
		}

		return response_bytes;

	}

	/**
	 * Concatenates the arrays in order: Arrays.copyOf grows the input with zero bytes, and each
	 * arraycopy fills the next slice. For example, an 8-byte session code plus statusSuccess gives
	 * 10 bytes, with the status word at offsets 8 and 9. An empty input yields just the status
	 * words.
	 */
	private static byte[] appendBytes(byte[] input, byte[]... params) {
		int total = input.length;
		for (byte[] b : params) {
			total += b.length;
		}

		byte[] output = Arrays.copyOf(input, total);
		int offset = input.length;
		for (byte[] b : params) {
			System.arraycopy(b, 0, output, offset, b.length);
			offset += b.length;
		}

		return output;
	}

	/**
	 * Returns "code_3DES_keyId" for the first entry whose AID matches and that has either a KeyId,
	 * or a PublicKeyId with isDefault "0". It also records that id in keyId. sessionCode is
	 * regenerated at each AID match, even when that entry has no usable key and the scan goes on.
	 * An empty or unmatched aid returns "" and leaves both fields unchanged.
	 */
	private String findKeyForAid(String aid) {
		String sessionCodeResult = "";
		if (!Common.isNullOrEmpty(aid)) {
			for (int i = 0; i < aidInfos.size(); i++) {
				AidInfo aidInfo = aidInfos.get(i);
				if (aid.equals(aidInfo.AID)) {
					sessionCode = StringUtil.randomCodeNum(8).toString();
					if (!Common.isNullOrEmpty(aidInfo.KeyId)) {
						sessionCodeResult = sessionCode + "_" + cipherName + "_" + aidInfo.KeyId;
						keyId = aidInfo.KeyId;
						break;
					} else if (!Common.isNullOrEmpty(aidInfo.PublicKeyId) && !Common.isNullOrEmpty(aidInfo.isDefault) && "0".equals(aidInfo.isDefault)) {
						sessionCodeResult = sessionCode + "_" + cipherName + "_" + aidInfo.PublicKeyId;
						keyId = aidInfo.PublicKeyId;
						break;
					}
				}
			}
		}
		return sessionCodeResult;
	}

	/**
	 * Replies to the 0084 command with the ASCII bytes of a fresh 8-character sessionCode plus
	 * statusSuccess. This replaces any earlier code, so a following verify or encrypted command
	 * must carry this new one.
	 */
	private byte[] createSessionResponse() {
		sessionCode = StringUtil.randomCodeNum(8).toString();
		byte[] response_bytes = appendBytes(sessionCode.getBytes(), statusSuccess);
		return response_bytes;
	}

	/**
	 * Returns the PublicKeyValue of the first entry whose PublicKeyId equals the argument. It
	 * returns "" when there is no match or the argument is empty, and callers treat "" as
	 * statusNotFound.
	 */
	private String findPublicKeyValue(String publicKeyId) {
		String publicKeyValue = "";
		if (!Common.isNullOrEmpty(publicKeyId)) {
			for (int i = 0; i < aidInfos.size(); i++) {
				AidInfo aidInfo = aidInfos.get(i);
				if (!Common.isNullOrEmpty(aidInfo.PublicKeyId) && publicKeyId.equals(aidInfo.PublicKeyId)) {
					publicKeyValue = aidInfo.PublicKeyValue;
					break;
				}
			}
		}
		return publicKeyValue;
	}

	/**
	 * The failure broadcast goes out only when isDialogOnTop holds, so any other foreground
	 * activity does not receive it.
	 */
	private void sendDialogBroadcast() {
		if (isDialogOnTop()) {
			Intent intent = new Intent(DialogPayActivity.ACTION_PAY_FAILED);
			sendBroadcast(intent);
		}
	}

	/**
	 * Returns true when BasicActivity.activityList is empty; otherwise it compares the class name
	 * of the last entry with DialogPayActivity. As a result, callers that launch DialogPayActivity
	 * also do so when no tracked activity exists.
	 */
	private static boolean isDialogOnTop() {
		if (BasicActivity.activityList.isEmpty()) {
			return true;
		}
		String lastTopActivityName = BasicActivity.activityList.get(BasicActivity.activityList.size() - 1)
				.getClass().getName().trim();
		String n1 = DialogPayActivity.class.getName().trim();
		return n1.equals(lastTopActivityName);
	}

	/**
	 * Parses Lc the same way handleEncryptedCommand does, but the whole trimmed plaintext must
	 * equal sessionCode. On a match it advances the state like the encrypted command and replies
	 * with statusSuccess and no payload. Decryption or charset failures and mismatches all give
	 * statusNotFound.
	 */
	private byte[] handleVerifyCommand(String cmd) {

		if (cmd.length() < 10) {
			return appendBytes("".getBytes(), statusError);
		}
		int dataLen = Integer.valueOf(cmd.substring(8, 10), 16) * 2;
		if (10 + dataLen > cmd.length()) {
			return appendBytes("".getBytes(), statusError);
		}
		String data = cmd.substring(10, 10 + dataLen);
		byte[] encryptData = hexToBytes(data);
		byte[] input = null;
		byte[] response_bytes = "".getBytes();
		String keyValue = "REPLACE_WITH_24_CHAR_KEY";
		try {
			input = CryptoUtil.decrypt(encryptData, keyValue.getBytes());
			String verifyCode = new String(input, "UTF-8").trim();

			if (Common.isNullOrEmpty(sessionCode) || !verifyCode.equals(sessionCode)) {
				response_bytes = appendBytes(response_bytes, statusNotFound);
				return response_bytes;
			}

			// The dispatcher routes 0082 here only in state 5 or 7, so exactly one of these events
			// fires on success.
			if (stateMachine.getState().value() == 5) {
				retryEvent.fire(null);
			} else if (stateMachine.getState().value() == 7) {
				errorEvent.fire(null);
			}

			response_bytes = appendBytes(response_bytes, statusSuccess);
			seedFlag = 1;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			response_bytes = appendBytes(response_bytes, statusNotFound);
		} catch (Exception e) {
			e.printStackTrace();
			response_bytes = appendBytes(response_bytes, statusNotFound);
		}

		return response_bytes;

	}

	/**
	 * Saves the raw string as the seed before parsing, so the seed is stored even when parsing
	 * fails. The four required fields use getString, and if any one is missing the result is null.
	 * The three optional fields default to "". Null or empty input also returns null.
	 */
	private PosInfo parsePosInfo(String posStr) {
		PosInfo posInfo = new PosInfo();
		if (!Common.isNullOrEmpty(posStr)) {
			FreePasswordStore.saveSeed(getApplicationContext(), posStr);
			try {
				JSONObject json = new JSONObject(posStr);
				posInfo.payAmount = json.getString("payAmount");
				posInfo.posCurrentTime = json.getString("posCurrentTime");
				posInfo.securityModuleNum = json.getString("securityModuleNum");
				posInfo.posVersionNum = json.getString("posVersionNum");

				if (json.has("salesDiscountInfo")) {
					posInfo.salesDiscountInfo = json.getString("salesDiscountInfo");
				} else {
					posInfo.salesDiscountInfo = "";
				}

				if (json.has("parkCardSign")) {
					posInfo.parkCardSign = json.getString("parkCardSign");
				} else {
					posInfo.parkCardSign = "";
				}

				if (json.has("parkCardNo")) {
					posInfo.parkCardNo = json.getString("parkCardNo");
				} else {
					posInfo.parkCardNo = "";
				}

			} catch (Exception e) {
				e.printStackTrace();
				posInfo = null;
			}
		} else {
			posInfo = null;
		}
		return posInfo;
	}

	/**
	 * Rewrites the stored coupon data as JSON with an empty couponNo and the stored hex number,
	 * e.g. {"couponNo":"","couponHexNo":"<stored value>"}.
	 */
	private void saveCouponHex() {
		JSONObject couponJson = new JSONObject();
		String couponHex = FreePasswordStore.getCouponHexNo(getApplicationContext());
		try {
			couponJson.put("couponNo", "");
			couponJson.put("couponHexNo", couponHex);
			FreePasswordStore.saveCouponData(getApplicationContext(),
					couponJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns to state 1 the same way resetState does, then also clears both pay flags. After
	 * this, pay data prepared in the previous session cannot be released until a new 00DC write
	 * sets payPrepared again.
	 */
	private void resetSession() {
		PaymentState currentState = stateMachine.getState();
		PaymentState targetState = new PaymentState(1);
		PaymentState.StateChange s = new PaymentState.StateChange(currentState.value(), targetState.value(),
				null);
		stateMachine.eventBus.fire(s);
		passwordPending = false;
		payPrepared = false;
	}

	/**
	 * Restores the persisted state (values outside 1 to 8 fall back to 1), builds the eight states
	 * and their transitions, registers the listener, and then loads the AID key list. The payment
	 * path registered here runs 1 to 5 (finish), 5 to 6 (retry), 6 to 7 (complete) and 7 to 8
	 * (error), plus 6 to 8 (reset). A separate chain runs 1 to 2, 2 to 3 and 3 to 4 through the
	 * read, select and confirm events.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		int stateValue = FreePasswordStore.getStatus(getApplicationContext());
		stateMachine = new StateMachine();

		PaymentState s1 = new PaymentState(1);
		PaymentState s2 = new PaymentState(2);
		PaymentState s3 = new PaymentState(3);
		PaymentState s4 = new PaymentState(4);
		PaymentState s5 = new PaymentState(5);
		PaymentState s6 = new PaymentState(6);
		PaymentState s7 = new PaymentState(7);
		PaymentState s8 = new PaymentState(8);


		stateMachine.addState(s1);
		stateMachine.addState(s2);
		stateMachine.addState(s3);
		stateMachine.addState(s4);
		stateMachine.addState(s5);
		stateMachine.addState(s6);
		stateMachine.addState(s7);
		stateMachine.addState(s8);

		stateMachine.addTransition(cancelEvent, s3, s1);
		stateMachine.addTransition(cancelEvent, s4, s1);
		stateMachine.addTransition(readEvent, s1, s2);
		stateMachine.addTransition(selectEvent, s2, s3);
		stateMachine.addTransition(confirmEvent, s3, s4);
		stateMachine.addTransition(cancelEvent, s6, s1);
		stateMachine.addTransition(cancelEvent, s8, s1);
		stateMachine.addTransition(finishEvent, s1, s5);
		stateMachine.addTransition(retryEvent, s5, s6);
		stateMachine.addTransition(completeEvent, s6, s7);
		stateMachine.addTransition(errorEvent, s7, s8);
		stateMachine.addTransition(resetEvent, s6, s8);

		switch (stateValue) {
			case 1:
				stateMachine.setInitialState(s1);
				break;
			case 2:
				stateMachine.setInitialState(s2);
				break;
			case 3:
				stateMachine.setInitialState(s3);
				break;
			case 4:
				stateMachine.setInitialState(s4);
				break;
			case 5:
				stateMachine.setInitialState(s5);
				break;
			case 6:
				stateMachine.setInitialState(s6);
				break;
			case 7:
				stateMachine.setInitialState(s7);
				break;
			case 8:
				stateMachine.setInitialState(s8);
				break;
			default:
				stateMachine.setInitialState(s1);
				break;
		}

		// Casts every event on the machine's eventBus to StateChange; resetState and resetSession
		// post such changes directly. A change to 1 also sets the state explicitly. Only the
		// listed payment-path pairs are saved, so a restart can restore only 1, 5, 6, 7 or 8
		// through them.
		stateMachine.eventBus.addListener(new EventBus.Listener() {
			@Override
			public void onEvent(Object eventData) {
				PaymentState.StateChange s = (PaymentState.StateChange) eventData;
				int fromState = s.from;
				int toState = s.to;
				if (toState == 1) {
					stateMachine.setState(new PaymentState(1));
					saveStatus(toState);
				}
				if (fromState == 1 && toState == 5) {
					saveStatus(toState);

				}
				if (fromState == 5 && toState == 6) {

					saveStatus(toState);

				}
				if (fromState == 6 && toState == 7) {
					saveStatus(toState);

				}

				if (fromState == 7 && toState == 8) {
					saveStatus(toState);

				}

				if (fromState == 6 && toState == 8) {
					saveStatus(toState);

				}
			}

		});
		String kvstr;

		kvstr = "";
		// If MposLib throws, kvstr stays "". Splitting "" yields one empty entry that the length
		// check skips, which leaves aidInfos empty, so no AID select can build a session string.
		try {
			boolean env = Environment.RELEASE.equals(Common.currentEnvironment) ? true : false;
			kvstr = MposLib.getAidKeyInfo(env);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Entries are separated by ';' and fields by ',' in the order AID, KeyId, KeyValue,
		// PublicKeyId and an optional isDefault. String.split drops trailing empty fields, so an
		// entry like "A,1,K," gives only 3 fields and is skipped.
		String[] aids = kvstr.split(";");
		for (String aid : aids) {
			String[] aidinfo = aid.split(",");
			// skip entries without AID, key id, key value and public key id
			if (aidinfo.length < 4) {
				continue;
			}
			String AID = aidinfo[0];
			String KeyId = aidinfo[1];
			String KeyValue = aidinfo[2];
			String PublicKeyId = aidinfo[3];
			String isDefault = "";
			if (aidinfo.length >= 5) {
				isDefault = aidinfo[4];
			}

			AidInfo aidInfo = new AidInfo(AID, KeyId, KeyValue, PublicKeyId, isDefault);
			aidInfos.add(aidInfo);
		}
	}

	/**
	 * Losing the reader link leaves the state, sessionCode and pay flags as they are; only later
	 * commands or a reset change them.
	 */
	@Override
	public void onDeactivated(int reason) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * The order of checks matters: the service's own select APDU comes first, then select-by-AID,
	 * then 0084, 0082 and 0028 in states 5 and 7, which run before the seed check. After that come
	 * the seed check, the 00B2 read and the 00DC write. Anything unmatched gets statusNone.
	 */
	@Override
	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		// HEX_CHARS is uppercase, so bytes 00 A4 become "00A4" and every comparison below works on
		// uppercase text.
		final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
		char[] chars = new char[commandApdu.length * 2];
		for (int i = 0; i < commandApdu.length; i++) {
			final int v = ((int) commandApdu[i]) & 0xFF;
			chars[i * 2] = HEX_CHARS[v >>> 4];
			chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
		}
		String cmd = new String(chars);
		byte[] response_bytes = "".getBytes();

		// Commands shorter than 4 bytes have no full header and are rejected with statusError.
		if (cmd.length() < 8) {
			response_bytes = appendBytes(response_bytes, statusError);
			return response_bytes;
		}

		//selected
		if (Arrays.equals(selectApdu, commandApdu)) {
			// A select during an unfinished session first resets to state 1 and rewrites the
			// coupon data. That way finishEvent always starts from state 1, where its only
			// registered transition leads to state 5.
			if (stateMachine.getState().value() != 1) {
				resetSession();
				saveCouponHex();
			}
			finishEvent.fire(null);
			response_bytes = appendBytes(response_bytes, statusSuccess);
			return response_bytes;
		}

		String aid = "";
		if (!Common.isNullOrEmpty(cmd)) {
			int cmdLen = cmd.length();
			if (cmdLen > 8) {
				String cmdHead = cmd.substring(0, 4);
				String p1 = cmd.substring(4, 6);
				String p2 = cmd.substring(6, 8);
				// This runs only when cmd has more than 8 chars, which means at least 5 bytes, so
				// chars 8 to 9 exist. For example, "00A4040009" followed by 18 hex chars gives
				// aidLen 9, and the AID is chars 10 to 27.
				int aidLen = Integer.valueOf(cmd.substring(8, 10), 16);
				if ((cmdHead.equals("00a4") || cmdHead.equals("00A4")) &&
						p1.equals("04") && p2.equals("00")) {
					int aidLen_x2 = aidLen * 2;
					aidLen_x2 += 10;
					if (aidLen_x2 <= cmdLen) {
						aid = cmd.substring(10, aidLen_x2);
					}
				}
			}
		}

		// This AID bypasses findKeyForAid. In state 7 with pay data prepared, it replies with a
		// new session string for key id "F2". In state 7 without it, it notifies the dialog and
		// replies statusLocked. State 1 gets statusNotAllowed, and other states fall through to
		// the header checks below.
		if (!Common.isNullOrEmpty(aid) && "A00000068300000102".equals(aid)) {
			if (stateMachine.getState().value() == 7) {
				if (payPrepared) {
					String keyid = "F2";
					String sessionCodeResult = "";
					if (!Common.isNullOrEmpty(keyid)) {
						sessionCode = StringUtil.randomCodeNum(8)
								.toString();
						sessionCodeResult = sessionCode + "_" + cipherName + "_"
								+ keyid;
					}
					response_bytes = appendBytes(sessionCodeResult.getBytes(), statusSuccess);
					return response_bytes;
				} else {
					sendDialogBroadcast();
					response_bytes = appendBytes(response_bytes, statusLocked);
					return response_bytes;
				}
			} else if (stateMachine.getState().value() == 1) {
				response_bytes = appendBytes(response_bytes, statusNotAllowed);
				return response_bytes;
			}
		} else {
			// For any other AID, including "" when the command was not a select, a matching key
			// entry resets the session and enters state 5, just like the plain select. No match
			// falls through to the header checks.
			String sessionCodeResult = findKeyForAid(aid);
			if (!Common.isNullOrEmpty(sessionCodeResult)) {
				if (stateMachine.getState().value() != 1) {
					resetSession();
					saveCouponHex();
				}
				finishEvent.fire(null);
				response_bytes = appendBytes(sessionCodeResult.getBytes(), statusSuccess);
				return response_bytes;
			}
		}

		String cmdHead = cmd.substring(0, 4);
		String p1 = cmd.substring(4, 6);
		String p2 = cmd.substring(6, 8);
		// P2 is passed on as the key id for state 5. These session commands are accepted only in
		// state 5 or 7, and before the seed check, so they work even when no seed has been
		// downloaded.
		if (cmdHead.equals("0084") && p1.equals("00")
				&& p2.equals("00") && (stateMachine.getState().value() == 5 || stateMachine.getState().value() == 7)) {
			return createSessionResponse();
		}

		if (cmdHead.equals("0082") && p1.equals("00")
				&& p2.equals("03") && (stateMachine.getState().value() == 5 || stateMachine.getState().value() == 7)) {
			return handleVerifyCommand(cmd);
		}

		if (cmdHead.equals("0028") && p1.equals("00") && (stateMachine.getState().value() == 5 || stateMachine.getState().value() == 7)) {
			return handleEncryptedCommand(cmd, p2);
		}

		// Without a downloaded seed, and while ActivityNFCPay is not running, the reply is the
		// resource text encoded in GBK followed by statusError. If GBK is unavailable, the reply
		// is the status alone.
		if (!FreePasswordStore.isSeedDownloaded(getApplicationContext()) && !Common.isActivityNFCPayRun(getApplicationContext())) {
			String tipContent = getResources().getString(R.string.download_seed_first);
			try {
				response_bytes = appendBytes(tipContent.getBytes("GBK"), new byte[][]{statusError});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				response_bytes = appendBytes(response_bytes, statusError);
			}

			return response_bytes;
		}

		if (cmdHead.equals("00B2") && p1.equals("01") && p2.equals("0C")) {
			// Releases the pay data only after a 00DC write (payPrepared), the move to state 8 and
			// a second-interaction reply (passwordPending). In state 8 without both flags, control
			// goes to the state-8 branch below and the second interaction is sent again.
			if (payPrepared && stateMachine.getState().value() == 8 && passwordPending) {
				payPrepared = false;
				passwordPending = false;
				// Both flags and the stored pay data are cleared before the reply is built, so the
				// data can be read only once. When nothing is stored, the reader gets
				// statusCancelled.
				String payData = PayDataStore.getPayData(getApplicationContext());
				if (payData != null && !payData.equals("")) {
					PayDataStore.savePayData(getApplicationContext(), "");
				} else {
					sendDialogBroadcast();
					response_bytes = appendBytes(response_bytes, statusCancelled);
					return response_bytes;
				}
				// A null result from attachInfoWithPayData gives a bare statusSuccess without a
				// reset. Otherwise the session is reset to state 1 and the UI is told about the
				// success: the phone vibrates if the screen is locked, or a success broadcast is
				// sent, or DialogPayActivity is started. The reply ends with statusSuccessPaid.
				response_bytes = TPOSCommand.attachInfoWithPayData(getApplicationContext(), payData);
				if (response_bytes != null) {
					resetSession();
					saveCouponHex();
					boolean isScreenLocked = Common.isScreenLock(getApplicationContext());
					if (isScreenLocked) {
						VibratorUtil.vibrate(this, 1500L);
					} else {
						if (Common.isActivityNFCPayRun(getApplicationContext())) {
							String lastTopActivityName = "";
							if (!BasicActivity.activityList.isEmpty()) {
								lastTopActivityName = BasicActivity.activityList
										.get(BasicActivity.activityList.size() - 1).getClass().getName().trim();
							}
							String n1 = ActivityNFCPay.class.getName().trim();

							if (n1.equals(lastTopActivityName)) {
								Intent intent = new Intent(ActivityNFCPay.ACTION_PAY_SUCCESS);
								sendBroadcast(intent);
							} else if (isDialogOnTop()) {
								if (Common.isDialogPayActivityRun(getApplicationContext())) {
									Intent intent = new Intent(DialogPayActivity.ACTION_PAY_SUCCESS);
									sendBroadcast(intent);
								} else {
									Intent in = new Intent(this, DialogPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									in.setAction(DialogPayActivity.ACTION_PAY_SUCCESS);
									startActivity(in);
								}
							}
						} else if (isDialogOnTop()) {
							if (Common.isDialogPayActivityRun(getApplicationContext())) {
								Intent intent = new Intent(DialogPayActivity.ACTION_PAY_SUCCESS);
								sendBroadcast(intent);
							} else {
								Intent in = new Intent(this, DialogPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								in.setAction(DialogPayActivity.ACTION_PAY_SUCCESS);
								startActivity(in);
							}
						}
					}
					response_bytes = appendBytes(response_bytes, statusSuccessPaid);
					return response_bytes;
				} else {
					response_bytes = appendBytes("".getBytes(), statusSuccess);
					return response_bytes;
				}
			} else if (stateMachine.getState().value() == 6) {
				int payState = FreePasswordStore.getPayState(getApplicationContext());
				Common.getDefaultPayInfo(getApplicationContext());
				if (BasicActivity.displayViewPayEnabled) {
					Common.isDisplayViewPayActivityRun(getApplicationContext());
				}


				if (payState == 19 && Common.isDisplayViewPayActivityRun(getApplicationContext())) {
					boolean isDisplayViewOnTop;
					if (BasicActivity.activityList.isEmpty()) {
						isDisplayViewOnTop = false;
					} else {
						String lastTopActivityName = BasicActivity.activityList
								.get(BasicActivity.activityList.size() - 1).getClass().getName().trim();
						isDisplayViewOnTop = DisplayViewPayActivity.class.getName().trim().equals(lastTopActivityName);
					}
					if (!isDisplayViewOnTop) {
						Common.ENABLEQUICKMODE = true;
						byte[] cmdResult = null;
						cmdResult = TPOSCommand.firstInteractionCommand();

						return appendBytes(cmdResult, new byte[][]{statusSuccess});
					}
				}
				if (!Common.isScreenLock(getApplicationContext())) {
					Common.ENABLEQUICKMODE = false;
				} else {
					Common.ENABLEQUICKMODE = true;
				}
				byte[] cmdResult = null;
				cmdResult = TPOSCommand.firstInteractionCommand();

				return appendBytes(cmdResult, new byte[][]{statusSuccess});
			} else if (stateMachine.getState().value() == 8) {
				// When payState is 16 or ActivityNFCPay is not running, the password rule is
				// worked out from the stored amounts. A failed parse or empty pay info leaves
				// Common.isShouldPassword at its earlier value. In every other case no password is
				// required.
				if (FreePasswordStore.getPayState(getApplicationContext()) == 16 || !Common.isActivityNFCPayRun(getApplicationContext())) {
					String payInfo = FreePasswordStore.getPayInfoJson(getApplicationContext());
					if (!TextUtils.isEmpty(payInfo)) {
						try {
							JSONObject jsonObject = new JSONObject(payInfo);
							String payAmount = JsonUtil.getString(jsonObject, "payAmount");
							int amount = 0;
							if (!Common.isNullOrEmpty(payAmount)) {
								amount = Integer.parseInt(payAmount);
							}
							String couponStr = FreePasswordStore.getMaxAmount(getApplicationContext());
							String limitStr = FreePasswordStore.getLimitAmount(getApplicationContext());
							// An empty or zero limit always requires a password. Otherwise the
							// threshold is the smaller of maxAmount (default 10000) and a positive
							// limit. For example, max "5000", limit "3000" and amount "2500" give
							// a threshold of 3000, and since 2500 ≤ 3000, no password is asked.
							// With an empty or unparsable maxAmount the limit is not applied, and
							// the threshold stays 10000.
							if (Common.isNullOrEmptyOrZero(limitStr)) {
								Common.isShouldPassword = true;
							} else {
								int couponLimit = 10000;
								if (!TextUtils.isEmpty(couponStr)) {
									try {
										couponLimit = Integer.valueOf(couponStr);
										if (!TextUtils.isEmpty(limitStr)) {
											try {
												int limit = Integer.valueOf(limitStr);
												if (limit > 0) {
													//最小优先
													if (limit < couponLimit) {
														couponLimit = limit;
													}
												}
											} catch (Exception e) {
											}
										}

									} catch (Exception e) {
									}
								}
								if (amount <= couponLimit) {
									Common.isShouldPassword = false;
								} else {
									Common.isShouldPassword = true;
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

				} else {
					Common.isShouldPassword = false;
				}
				byte[] cmdResult = null;
				if (Common.isShouldPassword) {
					DefaultPayInfo defaultPayInfo = Common.getDefaultPayInfo(getApplicationContext());

					// Only a default payment with paymentMedium "8" and bankCode "9901" gets the
					// alternate password display text.
					if (!Common.isNullOrEmpty(defaultPayInfo.paymentMedium) && "8".equals(defaultPayInfo.paymentMedium)
							&& !Common.isNullOrEmpty(defaultPayInfo.bankCode) && "9901".equals(defaultPayInfo.bankCode)) {
						String strpwdDisplay = getResources().getString(R.string.pos_pwd_display_yiqianbao);
						cmdResult = TPOSCommand.secondInteractionCommand(Common.isShouldPassword, strpwdDisplay);
						// This marks that the second interaction was sent, so the next 00B2 read
						// in state 8 can release the pay data.
						passwordPending = true;
						return appendBytes(cmdResult, new byte[][]{statusSuccess});
					}
				}
				cmdResult = TPOSCommand.secondInteractionCommand(Common.isShouldPassword);
				passwordPending = true;
				return appendBytes(cmdResult, new byte[][]{statusSuccess});
			}
		}

		// Accepted only in state 6, and any other state gets statusNone. An Lc running past the
		// command, or data that decodes to empty, gives statusError. On success the write ends
		// with completeEvent (6 to 7), which is the state where the special-AID select hands out
		// the "F2" session.
		if (cmdHead.equals("00DC") && p1.equals("02") && p2.equals("0C")) {
			//非安全传输指令 
			if (stateMachine.getState().value() != 6) {
				return appendBytes(response_bytes, statusNone);
			}
			if (cmd.length() < 10) {
				response_bytes = appendBytes(response_bytes, statusError);
				return response_bytes;
			}
			int dataLen = Integer.valueOf(cmd.substring(8, 10), 16) * 2;
			int cmdLen = cmd.length();
			if (dataLen + 10 > cmdLen) {
				response_bytes = appendBytes(response_bytes, statusError);
				return response_bytes;
			}
			String data = TPOSCommand.decodeReadData(cmd, dataLen);
			if (Common.isNullOrEmpty(data)) {
				response_bytes = appendBytes(response_bytes, statusError);
				return response_bytes;
			}
			PosInfo posInfo = null;

			if (Common.ENABLEQUICKMODE) {
				// In quick mode an overdue seed stops the write with a GBK message plus
				// statusError, as long as GBK encoding succeeds.
				if (Common.isSeedOverdue(getApplicationContext())) {
					//种子过期
					String dialogTipContent = getResources().getString(R.string.seed_due_pos_error_info);
					try {
						return appendBytes(dialogTipContent.getBytes("GBK"), new byte[][]{statusError});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				posInfo = parsePosInfo(data);
				// A park card number in the POS data selects the user's matching pay item instead
				// of the default payment. Its pay data is encoded with a key derived from the raw
				// data and stored, and payPrepared is set. If no item matches and parkCardSign is
				// "0", the write is refused with a message; otherwise the default payment is used
				// below.
				if (posInfo != null && !Common.isNullOrEmpty(posInfo.parkCardNo)) {
					//有值，查询是否有对应的支付方式
					UserPayItemInfo userPayItemInfo = Common.getParkCardPayInfo(this, posInfo.parkCardNo);
					if (userPayItemInfo != null) {
						DefaultPayInfo defaultPayInfo = new DefaultPayInfo();
						defaultPayInfo.accountNo = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
						defaultPayInfo.usrsysid = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
						defaultPayInfo.bankName = userPayItemInfo.bankName;
						defaultPayInfo.cardNum = userPayItemInfo.cardNum;
						defaultPayInfo.bankCode = userPayItemInfo.bankCode;
						defaultPayInfo.cardType = userPayItemInfo.cardType;
						defaultPayInfo.seed = userPayItemInfo.seed;
						defaultPayInfo.expDate = userPayItemInfo.expDate;
						defaultPayInfo.savedTime = String.valueOf(System.currentTimeMillis());
						defaultPayInfo.obfuscatedId = userPayItemInfo.obfuscatedId;
						defaultPayInfo.paymentMedium = userPayItemInfo.paymentMedium;
						if (data != null) {
							FreePasswordStore.saveSeed(getApplicationContext(), data);
							PayDataStore.savePayType(getApplicationContext(), 1);
							String payDataStr = PayInfoCodec.encode(FreePasswordStore.deriveKey(data), defaultPayInfo, getApplication());
							PayDataStore.savePayData(getApplicationContext(), payDataStr);
							payPrepared = true; //payment prepared
						}
						completeEvent.fire(null);
						response_bytes = appendBytes(response_bytes, statusSuccess);
						return response_bytes;

					} else {
						if (!Common.isNullOrEmpty(posInfo.parkCardSign) && "0".equals(posInfo.parkCardSign)) {
							//无支付方式,提示不支持当前车牌
							String dialogTipContent = getResources().getString(R.string.ppplugin_dialog_not_parkcard_hint);
							try {
								return appendBytes(dialogTipContent.getBytes("GBK"), new byte[][]{statusError});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// The default payment's info is encoded and stored, and the flow then reaches the
				// shared completeEvent at the end of this block.
				if (data != null) {
					FreePasswordStore.saveSeed(getApplicationContext(), data);
					PayDataStore.savePayType(getApplicationContext(), 1);
					String payDataStr = PayInfoCodec.encode(FreePasswordStore.deriveKey(data), Common.getDefaultPayInfo(getApplicationContext()), getApplication());
					PayDataStore.savePayData(getApplicationContext(), payDataStr);
					payPrepared = true; //payment prepared
				} else {
					completeEvent.fire(null);
					response_bytes = appendBytes(response_bytes, statusSuccess);
					return response_bytes;
				}

			} else {
				// Outside quick mode, while ActivityNFCPay runs and payState is not 16, a content
				// message is shown through DialogPayActivity and pay data is prepared as in quick
				// mode. Otherwise only the seed and pay type 3 are saved, the seed-due screen or
				// the dialog is opened, and the reply is statusSuccessPaid with payPrepared left
				// unchanged.
				if (FreePasswordStore.getPayState(getApplicationContext()) != 16 && Common.isActivityNFCPayRun(getApplicationContext())) {
					String autoMessage = getResources().getString(R.string.toast_dialog_view_pay_content);
					if (isDialogOnTop() && !Common.isNullOrEmpty(autoMessage)) {
						boolean isDialogPayActivityRun = Common.isDialogPayActivityRun(getApplicationContext());
						if (isDialogPayActivityRun) {
							Intent intent = new Intent(DialogPayActivity.ACTION_SHOW_CONTENT);
							intent.putExtra("content", autoMessage);
							sendBroadcast(intent);
						} else {
							Intent in = new Intent(this, DialogPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							in.setAction(DialogPayActivity.ACTION_SHOW_CONTENT);
							in.putExtra("content", autoMessage);
							startActivity(in);
						}
					}
					if (data == null) {
						completeEvent.fire(null);
						response_bytes = appendBytes(response_bytes, statusSuccess);
						return response_bytes;
					}
				} else {
					if (data != null) {
						FreePasswordStore.saveSeed(getApplicationContext(), data);
						PayDataStore.savePayType(getApplicationContext(), 3);
					}
					if (Common.isSeedOverdue(getApplicationContext())) {
						Intent in = new Intent(this, SeedDueIdentifyActivity.class);
						startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} else if (isDialogOnTop()) {
						Intent in = new Intent(this, DialogPayActivity.class);
						startActivity(in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

					}
					completeEvent.fire(null);
					response_bytes = appendBytes(response_bytes, statusSuccessPaid);
					return response_bytes;
				}

				if (data != null) {
					FreePasswordStore.saveSeed(getApplicationContext(), data);
					PayDataStore.savePayType(getApplicationContext(), 1);
					String payDataStr = PayInfoCodec.encode(FreePasswordStore.deriveKey(data), Common.getDefaultPayInfo(getApplicationContext()), getApplication());
					PayDataStore.savePayData(getApplicationContext(), payDataStr);
					payPrepared = true; //payment prepared
				} else {
					completeEvent.fire(null);
					response_bytes = appendBytes(response_bytes, statusSuccess);
					return response_bytes;
				}
			}
			completeEvent.fire(null);
			response_bytes = appendBytes(response_bytes, statusSuccess);
			return response_bytes;
		}

		// Commands that match no header, or whose state rules out every branch, get statusNone
		// with no payload.
		response_bytes = appendBytes(response_bytes, statusNone);
		return response_bytes;
	}

}
