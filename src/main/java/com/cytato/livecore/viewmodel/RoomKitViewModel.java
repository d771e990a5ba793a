/*
 * Turns classroom interaction commands that arrive as JSON over a message channel into calls on a
 * single RoomEventListener, and sends the student's replies back. Each incoming payload is routed
 * by its "api" field. The latest sign-in, online-test and responder commands are kept, because
 * later reply methods read their ids. Replies go to the teacher ID from the join info through the
 * channel, or as RoomApi requests whose success may also notify the listener. Set the join-info
 * provider, the application and the channel before messages arrive or any send method is called,
 * because most paths dereference them without checks.
 */
package com.cytato.livecore.viewmodel;

import android.app.Application;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.commonutils.network.ApiException;
import com.cytato.commonutils.network.ApiResult;
import com.cytato.commonutils.network.BaseSubscriber;
import com.cytato.commonutils.network.RxUtils;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.DiceMsg;
import com.cytato.livecore.model.OnlineTestMsg;
import com.cytato.livecore.model.OnlineTestResultMsg;
import com.cytato.livecore.model.RedPacketCmd;
import com.cytato.livecore.model.RedPacketMsg;
import com.cytato.livecore.model.ResponderCmd;
import com.cytato.livecore.model.SignInMsg;
import com.cytato.livecore.model.SmallClassHandUpCmd;
import com.cytato.livecore.model.SmallClassOnlineTestCmd;
import com.cytato.livecore.model.SubmitAnswerResult;
import com.cytato.livecore.model.SyncRequest;
import com.cytato.livecore.model.TimerMsg;
import com.cytato.livecore.model.UserRedPacketInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.RoomApi;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomKitViewModel extends BaseViewModel {
    /**
     * Supplies the class, teacher and user data that every send method reads. The onlineTest
     * branch also reads it to pick a class type, so it must be set before the first message.
     */
    private RoomSessionInfo joinInfoProvider;
    private MessageChannel channel;
    //记录解析出来的签到信息，签到时会用到。
    private SignInMsg signInMsg;
    /**
     * The latest command parsed by the onlineTest branch for class types other than 7 and 9.
     * sendOnlineTestAnswer and reportOnlineTestAnswer read its ids back when the student answers.
     */
    private OnlineTestMsg onlineTestMsg;
    /**
     * The last responder command received; its id is echoed by sendResponderAnswer.
     */
    private ResponderCmd responderCmd;
    /**
     * Passed to each BaseSubscriber created for RoomApi requests.
     */
    private Application application;

    /**
     * The only listener. Every callback is skipped while it is null, but parsing still happens and
     * the stored commands are still updated.
     */
    private RoomEventListener listener;

    public void setJoinInfoProvider(RoomSessionInfo joinInfoProvider) {
        this.joinInfoProvider = joinInfoProvider;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setMessageChannel(MessageChannel channel) {
        // Detaching from the previous channel first means events are never delivered twice when
        // the channel is replaced. Passing null throws on the add call below.
        if (this.channel != null) {
            this.channel.removeEventListener("channel_notify", messageListener);
        }
        this.channel = channel;
        this.channel.addEventListener("channel_notify", messageListener);
    }

    public void setListener(RoomEventListener listener) {
        this.listener = listener;
    }

    /**
     * Each "channel_notify" payload is parsed once as a JSONObject to read "api", then parsed
     * again in full into a typed model. Malformed JSON is printed and dropped. An api value with
     * no matching case, including a missing key that optString turns into "", is ignored.
     */
    MessageChannel.EventListener messageListener = new MessageChannel.EventListener() {
        @Override
        public void onEvent(String data) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String api = obj.optString("api");
            switch (api) {
                case "responder"://抢答器
                    // The command is stored before the listener check, so sendResponderAnswer can
                    // reply even when no listener is set.
                    responderCmd = JsonSerializer.fromJson(data, ResponderCmd.class);
                    if (listener != null) {
                        ResponderCmd.Command command = responderCmd.getCommand();
                        listener.onResponder(command.getCmd(), command.getWinuserid(), command.getWinusername());
                    }
                    break;
                case "onlineTest"://测试
                    // Class types 7 and 9 both use the generic small-class callback and receive
                    // the test arguments as a raw JSON string. Every other class type uses the
                    // typed start/stop path below.
                    if (joinInfoProvider.getJoinInfo().getClassInfo().getClasstype() == 7) {
                        SmallClassOnlineTestCmd cmd = JsonSerializer.fromJson(data, SmallClassOnlineTestCmd.class);
                        SmallClassOnlineTestCmd.Command command = cmd.getCommand();
                        if (listener != null) {
                            JSONObject jsonObject = obj.optJSONObject("command");
                            JSONObject args = null;
                            if (jsonObject != null) {
                                args = jsonObject.optJSONObject("args");
                            }
                            // When the command has no "args" object, the listener gets an empty
                            // string rather than null.
                            listener.onSmallClassOnlineTest(command.getId(), command.getCmd(), command.getUrl(), args == null ? "" : args.toString());
                        }
                    } else if (joinInfoProvider.getJoinInfo().getClassInfo().getClasstype() == 9) {
                        SmallClassOnlineTestCmd cmd = JsonSerializer.fromJson(data, SmallClassOnlineTestCmd.class);
                        SmallClassOnlineTestCmd.Command command = cmd.getCommand();
                        if (listener != null) {
                            JSONObject jsonObject = obj.optJSONObject("command");

                            // Missing keys default to mode 1 and 0 for the rest. For example, a
                            // command of {"mode":2,"args":{"q":1}} delivers
                            // {"q":1,"mode":2,"timestamp":0,"ms_teacher_id":0,"we_teacher_id":0}.
                            int mode = jsonObject.optInt("mode", 1);
                            int timestamp = jsonObject.optInt("timestamp", 0);
                            int ms_teacherId = jsonObject.optInt("ms_teacher_id", 0);
                            int we_teacherId = jsonObject.optInt("we_teacher_id", 0);

                            // 把command中的字段合并到args中
                            JSONObject args = null;
                            if (jsonObject != null) {
                                args = jsonObject.optJSONObject("args");
                                // Without an args object these four values are not merged, and the
                                // listener receives an empty string.
                                if (args != null) {
                                    try {
                                        args.put("mode", mode);
                                        args.put("timestamp", timestamp);
                                        args.put("ms_teacher_id", ms_teacherId);
                                        args.put("we_teacher_id", we_teacherId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            listener.onSmallClassOnlineTest(command.getId(), command.getCmd(), command.getUrl(), args == null ? "" : args.toString());
                        }
                    } else {
                        // The message is stored for any cmd value, but only "start" and "stop"
                        // reach the listener.
                        onlineTestMsg = JsonSerializer.fromJson(data, OnlineTestMsg.class);
                        OnlineTestMsg.Command command = onlineTestMsg.getCommand();
                        String cmd = command.getCmd();
                        if ("start".equals(cmd)) {
                            if (listener != null) {
                                listener.onOnlineTestStart(command.getUrl(), command.getArgs().getType(), command.getId(), cmd);
                            }
                        } else if ("stop".equals(cmd)) {
                            if (listener != null) {
                                listener.onOnlineTestStop(command.getId());
                            }
                        }
                    }
                    break;

                case "dice"://骰子
                    DiceMsg diceMsg = JsonSerializer.fromJson(data, DiceMsg.class);
                    if (listener != null) {
                        listener.onDice(diceMsg.getCommand().getCmd(), diceMsg.getCommand().getNumber());
                    }
                    break;
                case "timer"://计时器
                    TimerMsg timerMsg = JsonSerializer.fromJson(data, TimerMsg.class);
                    if (listener != null) {
                        listener.onTimer(timerMsg.getCommand().getCmd(),
                                timerMsg.getCommand().getCause(),
                                timerMsg.getCommand().getState(),
                                timerMsg.getCommand().getSeconds());
                    }
                    break;
                case "signIn"://签到开始
                    // Replaces any earlier sign-in message. Its id is what signIn and reportUnSign
                    // submit, and a later "signOut" does not clear it.
                    signInMsg = JsonSerializer.fromJson(data, SignInMsg.class);
                    if (listener != null) {
                        logInfo("RoomKitViewModel", "Receive roll call");
                        listener.onSignInStart(signInMsg.getCommand().getDuration());
                    }
                    break;
                case "signOut"://签到结束
                    if (listener != null) {
                        listener.onSignOut();
                    }
                    break;
                case "userState"://举手
                    // Only payloads that carry a "states" object whose cmd is "handup" are
                    // forwarded. A result of 1 means the hand is raised; any other value means it
                    // is lowered.
                    JSONObject states = obj.optJSONObject("states");
                    if (states == null) {
                        break;
                    }
                    String cmd = states.optString("cmd");
                    if (cmd == null) {
                        break;
                    }
                    if (cmd.equals("handup")) {
                        SmallClassHandUpCmd handUpCmd = JsonSerializer.fromJson(data, SmallClassHandUpCmd.class);
                        if (listener != null) {
                            listener.onHandUp(handUpCmd.getActorId(), handUpCmd.getStates().getResult() == 1);
                        }
                    }
                    break;
                // Both apis share the RedPacketCmd model. The api string is forwarded so the
                // listener can tell them apart.
                case "redPacket":
                case "onlineRead":
                    logInfo("RoomKitViewModel", "RedPacket===> " + data);
                    RedPacketCmd redPacketCmd = JsonSerializer.fromJson(data, RedPacketCmd.class);
                    RedPacketCmd.CommandBean command = redPacketCmd.getCommand();

                    if (listener != null) {
                        listener.onRedPacket(api, command);
                    }
                    break;
            }
        }
    };

    /**
     * 签到
     */
    public void signIn() {
        logInfo("RoomKitViewModel", "signIn");
        // Does nothing until a "signIn" message has been received. Only success is handled here
        // and notifies the listener; errors fall to BaseSubscriber's own handling.
        if (signInMsg != null) {
            RoomApi.getInstance().submitLessonKey(joinInfoProvider.getJoinInfo(), signInMsg.getCommand().getId())
                    .compose(RxUtils.io_main())
                    .subscribe(new BaseSubscriber<ApiResult>(application) {
                        @Override
                        public void onSuccess(ApiResult result) {
                            logInfo("RoomKitViewModel", "signIn is onSuccess");
                            if (listener != null) {
                                listener.onSignInSuccess();
                            }
                        }
                    });
        }
    }

    /**
     * 取消签到
     */
    public void reportUnSign() {
        logInfo("RoomKitViewModel", "reportUnSign()");
        // Follows the same pattern as signIn but calls verifyLessonKey with the stored sign-in id.
        if (signInMsg != null) {
            RoomApi.getInstance().verifyLessonKey(joinInfoProvider.getJoinInfo(), signInMsg.getCommand().getId())
                    .compose(RxUtils.io_main())
                    .subscribe(new BaseSubscriber<ApiResult>(application) {
                        @Override
                        public void onSuccess(ApiResult result) {
                            logInfo("RoomKitViewModel", "reportUnSign is onSuccess");
                            if (listener != null) {
                                listener.onUnSignSuccess();
                            }
                        }
                    });
        }
    }

    /**
     * QuestionViewWrapper 使用
     */
    public void sendOnlineTestAnswer(String bitmap) {
        // Only the channel and the provider are checked. onlineTestMsg is read directly, so this
        // method must follow an onlineTest message handled by the typed branch.
        DisplayUtils.checkNotNull(channel);
        DisplayUtils.checkNotNull(joinInfoProvider);

        String teacherId = joinInfoProvider.getJoinInfo().getClassInfo().getTeacherID();

        SubmitAnswerResult resultMessage = new SubmitAnswerResult();
        resultMessage.setApi("onlineTest");
        resultMessage.setVersion("1.0");

        SubmitAnswerResult.Command.Question question = new SubmitAnswerResult.Command.Question();
        // The question id comes from the test's args tid, while the command id comes from the test
        // itself. The answer string travels as qoption to the teacher only.
        question.setQid(onlineTestMsg.getCommand().getArgs().getTid());
        question.setQoption(bitmap);

        SubmitAnswerResult.Command command = new SubmitAnswerResult.Command();
        command.setCmd("report");
        command.setId(onlineTestMsg.getCommand().getId());
        command.setArgs(question);

        resultMessage.setCommand(command);
        channel.sendStreamToTarget(JsonSerializer.toJson(resultMessage), teacherId, new StreamMessage.Callback() {
            @Override
            public void call(MessageResult result) {
                // A non-zero code is treated as a failed send and only logged.
                if (result.getCode() != 0) {
                    logError("error", "QuestionViewWrapper send msg failed");
                }
            }
        });
    }

    /**
     * 提交题目id 和答案 QuestionViewWrapper
     *
     * @param option 答案
     */
    public void reportOnlineTestAnswer(String option) {
        DisplayUtils.checkNotNull(joinInfoProvider);
        WcrClassJoinInfo info = joinInfoProvider.getJoinInfo();
        // Silently skipped when no typed online test has been received. Success is ignored;
        // failure is logged after BaseSubscriber's default handling.
        if (onlineTestMsg != null)
            RoomApi.getInstance().submitOnlineTestAnswer(info, onlineTestMsg, option)
                    .compose(RxUtils.io_main())
                    .subscribe(new BaseSubscriber<ApiResult>(application) {
                        @Override
                        public void onSuccess(ApiResult result) {

                        }

                        @Override
                        public void onError(ApiException exception) {
                            super.onError(exception);
                            logError("error", "QuestionViewWrapper api send report result failed");
                        }
                    });
    }

    /**
     * 回答器学生回复答案
     */
    public void sendResponderAnswer() {
        // Only replies after a responder command has arrived. The reply carries that command's id
        // plus this user's id, name and real class ID.
        if (responderCmd != null) {
            ResponderCmd resultMsg = new ResponderCmd();
            ResponderCmd.Command command = new ResponderCmd.Command();
            resultMsg.setApi("responder");
            resultMsg.setVersion("1.0");
            resultMsg.setCommand(command);

            command.setCmd("answer");
            command.setId(responderCmd.getCommand().getId());
            command.setUserid(joinInfoProvider.getJoinInfo().getUser().getUserId());
            command.setUsername(joinInfoProvider.getJoinInfo().getUser().getUserName());
            command.setRoomid(joinInfoProvider.getJoinInfo().getClassInfo().getRealClassID());

            channel.sendStreamToTarget(JsonSerializer.toJson(resultMsg),
                    joinInfoProvider.getJoinInfo().getClassInfo().getTeacherID(),
                    this::onResponderSent);
        }
    }

    /**
     * A non-zero code is logged together with the whole result.
     */
    private void onResponderSent(MessageResult result) {
        if (result.getCode() != 0) {
            logError("sendResponder", result.toString());
        }
    }

    /**
     * 校准时间
     */
    public void requestTimeSync() {
        // Unlike the other send methods, this one returns quietly when no channel is set. The room
        // id here is the class UUID, whereas the responder reply uses the real class ID.
        if (channel == null) {
            return;
        }
        WcrClassJoinInfo info = joinInfoProvider.getJoinInfo();
        SyncRequest syncRequest = new SyncRequest();
        SyncRequest.CommandBean command = new SyncRequest.CommandBean();
        command.setCmd("sync");
        command.setUserid(info.getUser().getUserId());
        command.setUserrole("student");
        command.setRoomid(info.getClassInfo().getClassUUID());
        syncRequest.setCommand(command);
        syncRequest.setVersion("1.0");

        channel.sendStreamToTarget(JsonSerializer.toJson(syncRequest), info.getClassInfo().getTeacherID(), this::onTimeSyncResult);
    }


    // 小班答题器
    public void sendSmallClassTestResult(int uniqueId, String value, StreamMessage.Callback callback) {
        // uniqueId is the id delivered by onSmallClassOnlineTest. No question id is sent, only the
        // option value, and the caller's callback receives the send result.
        OnlineTestResultMsg resultMessage = new OnlineTestResultMsg();
        resultMessage.setApi("onlineTest");
        resultMessage.setVersion("1.0");

        OnlineTestResultMsg.Command command = new OnlineTestResultMsg.Command();
        command.setCmd("report");

        OnlineTestResultMsg.Command.Question question = new OnlineTestResultMsg.Command.Question();
        question.setQoption(value);

        command.setId(uniqueId);
        command.setArgs(question);

        resultMessage.setCommand(command);

        String data = JsonSerializer.toJson(resultMessage);

        String teacherId = joinInfoProvider.getJoinInfo().getClassInfo().getTeacherID();
        channel.sendStreamToTarget(data, teacherId, callback);
    }

    // 小班举手
    public void sendHandUp(String targetId, boolean isHandUp, StreamMessage.Callback callback) {
        // Broadcast to the whole channel rather than to the teacher. targetId becomes the actor
        // id, which the userState branch reads back on receiving clients.
        SmallClassHandUpCmd cmd = new SmallClassHandUpCmd();
        cmd.setApi("userState");
        cmd.setVersion("1.0");
        cmd.setActorId(targetId);

        SmallClassHandUpCmd.States states = new SmallClassHandUpCmd.States();
        states.setCmd("handup");
        states.setNeedAck("0");
        // Encodes the flag as result 1 or 0, matching the check against 1 in the userState branch.
        if (isHandUp) {
            states.setResult(1);
        } else {
            states.setResult(0);
        }
        cmd.setStates(states);

        String data = JsonSerializer.toJson(cmd);
        channel.sendStreamBroadcast(data, callback);
    }


    // 抢红包 和 抢福利
    public void sendRedPacket(String api, UserRedPacketInfo redPacketInfo, StreamMessage.Callback callback) {

        // The caller picks the api, such as the "redPacket" or "onlineRead" received in
        // onRedPacket. The cmd, target id and seven argument fields are copied from the given info
        // before the message is sent to the teacher.
        RedPacketMsg resultMsg = new RedPacketMsg();
        resultMsg.setApi(api);
        resultMsg.setVersion("1.0");

        RedPacketMsg.CommandBean resultCommand = new RedPacketMsg.CommandBean();
        resultCommand.setCmd(redPacketInfo.getCmd());
        resultCommand.setTargetid(redPacketInfo.getTargetid());
        resultMsg.setCommand(resultCommand);

        RedPacketMsg.CommandBean.ArgsBean resultArgs = new RedPacketMsg.CommandBean.ArgsBean();
        resultArgs.setInteractionId(redPacketInfo.getArgs().getInteractionId());
        resultArgs.setScore(redPacketInfo.getArgs().getScore());
        resultArgs.setStudentId(redPacketInfo.getArgs().getStudentId());
        resultArgs.setUserImg(redPacketInfo.getArgs().getUserImg());
        resultArgs.setUserName(redPacketInfo.getArgs().getUserName());
        resultArgs.setUserTime(redPacketInfo.getArgs().getUserTime());
        resultArgs.setType(redPacketInfo.getArgs().getType());

        resultCommand.setArgs(resultArgs);


        resultMsg.setCommand(resultCommand);

        String data = JsonSerializer.toJson(resultMsg);
        String teacherId = joinInfoProvider.getJoinInfo().getClassInfo().getTeacherID();
        channel.sendStreamToTarget(data, teacherId, callback);

    }

    /**
     * Only logs the outcome; the sync request has no other result handling.
     */
    private void onTimeSyncResult(MessageResult result) {
        logInfo("request time sync result ->%s", String.valueOf(result));
    }


    /**
     * Both log helpers write through the shared LiveRoomManager logger and are protected so
     * subclasses can reuse them.
     */
    protected void logInfo(String tag, String message) {
        LiveRoomManager.getLogger().infoWithTag(tag, message);
    }

    protected void logError(String tag, String message) {
        LiveRoomManager.getLogger().errorWithTag(tag, message);
    }


    /**
     * Gives empty implementations of every listener callback, so a caller can override only the
     * events it handles.
     */
    public static class RoomEventAdapter implements RoomEventListener {

        @Override
        public void onDice(String diceTag, int diceTime) {
        }

        @Override
        public void onTimer(String timerCmd, String timerCause, String timerState, int timerSeconds) {
        }

        @Override
        public void onSignInStart(int sessionTime) {
        }

        @Override
        public void onSignInSuccess() {
        }

        @Override
        public void onUnSignSuccess() {
        }

        @Override
        public void onSignOut() {
        }

        @Override
        public void onOnlineTestStart(String url, String type, int uid, String cmd) {
        }

        @Override
        public void onSmallClassOnlineTest(int uniqueId, String cmd, String url, String args) {
        }

        @Override
        public void onOnlineTestStop(int uniqueId) {
        }

        @Override
        public void onResponder(String winCmd, String winUserId, String winUserName) {
        }

        @Override
        public void onHandUp(String targetId, boolean isHandUp) {
        }

        @Override
        public void onRedPacket(String api, RedPacketCmd.CommandBean commandBean) {
        }
    }

    /**
     * Callbacks raised from channel messages and from successful sign-in and unsign requests. The
     * messageListener and the two RoomApi subscribers call them only when a listener is set.
     */
    public interface RoomEventListener {
        /**
         * 签到成功
         */
        void onSignInSuccess();

        /**
         * 取消签到成功
         */
        void onUnSignSuccess();

        /**
         * 签到结束
         */
        void onSignOut();


        /**
         * 开始测试
         */
        void onOnlineTestStart(String url, String type, int uniqueId, String cmd);

        /**
         * 小班测试
         */
        void onSmallClassOnlineTest(int uniqueId, String cmd, String url, String args);

        //停止测试
        void onOnlineTestStop(int uniqueId);

        /**
         * 骰子
         */
        void onDice(String diceTag, int diceTime);

        /**
         * timer:计时器
         */
        void onTimer(String timerCmd, String timerCause, String timerState, int timerSeconds);

        /**
         * 回答器
         */
        void onResponder(String responderCmd, String winUserId, String winUserName);

        /**
         * 签到开始，参数为签到时长
         */
        void onSignInStart(int sessionTime);

        /**
         * 举手
         */
        void onHandUp(String targetId, boolean isHandUp);

        /**
         * 抢红包
         */
        void onRedPacket(String api, RedPacketCmd.CommandBean redPacketCmd);
    }
}
