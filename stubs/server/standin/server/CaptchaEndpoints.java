/*
 * Stand-in for the SMS captcha service (sending and checking login and password-reset codes).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SMS captcha service (sendSmsCaptcha, validateSmsCaptcha). Sending a code only
 * logs it (System.out and {@link #lastCode}); its smsToken names the code. Validating the code
 * gives a new token that proves the phone for one later call of the same business code
 * ({@link #consume}).
 */
public class CaptchaEndpoints {

    public static final int CODE_BAD_CAPTCHA = 1003;

    /**
     * A code sent, or (code null) a phone proven by a validated code.
     */
    private static class Ticket {
        final String mobile;
        final String bizCode;
        final String code;

        Ticket(String mobile, String bizCode, String code) {
            this.mobile = mobile;
            this.bizCode = bizCode;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    public void register(ApiServer api) {
        api.register("sendSmsCaptcha", this::send);
        api.register("validateSmsCaptcha", this::validate);
    }

    /**
     * The last code "sent" to the phone, or null.
     */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * True, once, when the token proves the phone for the business code.
     */
    public boolean consume(String token, String mobile, String bizCode) {
        Ticket ticket = token == null ? null : tickets.get(token);
        if (ticket == null || ticket.code != null || !ticket.mobile.equals(mobile) || !ticket.bizCode.equals(bizCode)) {
            return false;
        }
        tickets.remove(token);
        return true;
    }

    /**
     * {mobile, smsBizCode} gives {smsToken}; the six-digit code goes to the log.
     */
    private ApiServer.Reply send(ApiServer.Call call) {
        JsonObject body = call.json();
        String mobile = ImServer.string(body, "mobile");
        String bizCode = ImServer.string(body, "smsBizCode");
        if (mobile == null || !mobile.matches("1\\d{10}") || bizCode == null) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String token = UUID.randomUUID().toString();
        tickets.put(token, new Ticket(mobile, bizCode, code));
        lastCodes.put(mobile, code);
        System.out.println("[sms] to " + mobile + " (business " + bizCode + "): " + code);
        JsonObject data = new JsonObject();
        data.addProperty("smsToken", token);
        return ApiServer.Reply.ok(data);
    }

    /**
     * {mobile, captcha, smsToken, smsBizCode} gives {smsToken}, a token proving the phone.
     */
    private ApiServer.Reply validate(ApiServer.Call call) {
        JsonObject body = call.json();
        String token = ImServer.string(body, "smsToken");
        Ticket sent = token == null ? null : tickets.get(token);
        if (sent == null || sent.code == null || !sent.mobile.equals(ImServer.string(body, "mobile"))
                || !sent.bizCode.equals(ImServer.string(body, "smsBizCode")) || !sent.code.equals(ImServer.string(body, "captcha"))) {
            return ApiServer.Reply.error(CODE_BAD_CAPTCHA, "验证码错误");
        }
        tickets.remove(token);
        String proof = UUID.randomUUID().toString();
        tickets.put(proof, new Ticket(sent.mobile, sent.bizCode, null));
        JsonObject data = new JsonObject();
        data.addProperty("smsToken", proof);
        return ApiServer.Reply.ok(data);
    }
}
