/*
 * Hosts the live-class document area. It stacks a web page, video, AI video, audio and whiteboard
 * capture views under a scribble view, and it can link a Bluetooth smart pen. Room commands
 * arriving through the Document interface are routed by doc type to the handlers in docHandlers.
 * Each opened command is also kept by doc id in docCommands, so later commands that carry only an
 * id can find their handler. View-model listeners set up in bindRoom grant or revoke doodling,
 * show or hide the control bar and update the watermark. Pen scan, connect and retry steps are
 * sequenced through a main-thread Handler using message codes 1 to 5.
 */
package com.cytato.liveui.one2one.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.robotpen.pen.scan.RobotScanCallback;

import com.orhanobut.logger.Logger;
import com.cytato.commonutils.network.NetworkMonitor;
import com.cytato.commonutils.time.TimeUtils;
import com.drasavia.components.ui.system.DensityUtils;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.doc.DocCommandListener;
import com.cytato.document.AiVideoDocument;
import com.cytato.document.AudioDocument;
import com.cytato.document.BaseDocument;
import com.cytato.document.CaptureCallback;
import com.cytato.document.Document;
import com.cytato.document.VideoDocument;
import com.cytato.document.WebDocument;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.viewmodel.DocumentViewModel;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.OnlineUserViewModel;
import com.cytato.livecore.viewmodel.ScribbleViewModel;
import com.cytato.liveui.R;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.view.CornerFrameLayout;
import com.cytato.media.AudioPlayer;
import com.cytato.media.VideoPlayer;
import com.cytato.model.AdjustDocGeometryCommand;
import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;
import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.service.PenScribbleHandler;
import com.cytato.scribble.service.ScribbleService;
import com.cytato.scribble.view.ScribbleBarLayout;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as one composite Document whose methods dispatch to the per-type handlers. It also receives
 * the pen's connection and point callbacks.
 */
public class DocumentFragment extends Fragment implements Document, PenScribbleHandler.PenEventListener {

    /**
     * Preferences key under which the last successfully connected pen's MAC address is saved.
     */
    private static final String KEY_LAST_CONNECTED_DEVICE = "macAddressKey";

    /**
     * Static, so it is shared by every instance. Each factory call overwrites it. initViews reads
     * it only when the class is in the prepare state.
     */
    private static boolean authorizeOnEntry = true;

    @BindView(R.id.webview) WcrWebView webview;
    @BindView(R.id.doodle_view) ScribbleView doodleView;
    @BindView(R.id.doodle_control_bar) ScribbleBarLayout doodleControlBar;
    @BindView(R.id.cfl_fragment) CornerFrameLayout cflFragment;
    @BindView(R.id.player_video) VideoPlayer playerVideo;
    @BindView(R.id.player_video_ai) VideoPlayer playerVideoAI;
    @BindView(R.id.player_audio) AudioPlayer playerAudio;
    @BindView(R.id.view_white_board) View whiteBoardView;
    @BindView(R.id.iv_title_icon) ImageView ivTitleIcon;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.rl_watermark) RelativeLayout rlWatermark;
    @BindView(R.id.tv_lost_connection) TextView tvLostConnection;
    /**
     * Passed to the pen handler as its hint view in initRobotPen.
     */
    @BindView(R.id.scribble_laser_pen) ImageView laserPen;

    private DocumentViewModel documentViewModel;
    private ScribbleViewModel authorizeViewModel;
    private OnlineUserViewModel userViewModel;
    private LiveRoomViewModel classViewModel;
    private WcrClassJoinInfo joinInfo;
    private OnDocClickListener docClickListener;
    /**
     * Remembered so that a later grant restores the size last picked on the bar rather than a
     * default.
     */
    private ScribbleBarLayout.PenSize currentPenSize = ScribbleBarLayout.PenSize.MIDDLE;

    /**
     * Doc id to the command that opened it. openDoc fills it, and removeDoc and minDoc drop
     * entries. Id-based commands for an id missing here are silently ignored.
     */
    private ConcurrentHashMap<String, DocCommand> docCommands = new ConcurrentHashMap<>();
    /**
     * Doc type to handler, one handler per type. Registering a second handler under the same type
     * replaces the first.
     */
    private ConcurrentHashMap<Integer, Document> docHandlers = new ConcurrentHashMap<>();
    /**
     * Set only when a type 5 doc is opened. The web document's open callback subtracts it to get
     * the open duration.
     */
    private long docOpenStartTime;
    private Activity activity;
    private NetworkMonitor networkMonitor;
    /**
     * Stored so that initDocuments can apply a value set before the players were bound.
     */
    private boolean videoClickable = false;
    private String currentDocId;
    /**
     * True after the network monitor reports state 0, and cleared by onRejoin. While it is true, a
     * grant from the view model is only recorded, not applied.
     */
    private boolean penDisconnected;
    /**
     * Last authorization state the fragment accepted. onResume uses it to re-enable the pen, and
     * onRejoin uses it to restore doodling.
     */
    private boolean doodleWasAuthorized;
    private boolean isStopped;

    BluetoothStateReceiver bluetoothReceiver;

    private PenScribbleHandler robotPenManager;
    private SharedPreferences prefs;
    private AlertDialog matchDialog;

    /**
     * Created in onCreate on the main thread, so every message below runs there even when pen
     * callbacks arrive on other threads.
     */
    private Handler handler;
    /**
     * Comes from preferences or from the latest scan result. Connect and save both read it at the
     * time they run.
     */
    private String penAddress;

    /**
     * Counts scan attempts. startPenScan refuses once it exceeds 3, so starting from 0 at most
     * four scans run (counts 1 to 4) until onConnected resets it.
     */
    private int retryCount = 0;

    private boolean penConnected = false;

    /**
     * Resets the shared entry-authorization flag to true before building the fragment with its
     * join info argument.
     */
    public static DocumentFragment newInstance(WcrClassJoinInfo joinInfo) {
        authorizeOnEntry = true;

        Bundle args = new Bundle();
        args.putParcelable("joinInfo", joinInfo);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, but sets the shared flag so a class still in the prepare state starts
     * with doodling granted or denied as requested.
     */
    public static DocumentFragment newInstanceAuthorized(WcrClassJoinInfo joinInfo, boolean authorized) {
        authorizeOnEntry = authorized;

        Bundle args = new Bundle();
        args.putParcelable("joinInfo", joinInfo);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches pen steps by message code. Returning true marks each message as handled.
        // Unknown codes are ignored.
        handler = new Handler(msg -> {
            if (msg.what == 1) {
                // 蓝牙扫描回调
                showPenMatchDialog();
            } else if (msg.what == 2) {
                // 连接成功
                showPenMatchedToast();
            } else if (msg.what == 3) {
                // 连接失败
                showPenMatchFailedToast();
            } else if(msg.what == 4) {
                // 连接缓存设备
                connectPen(penAddress);
            }else if(msg.what == 5) {
                // 开始扫描
                startPenScan();
            }
            return true;
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to Activity. The stored reference is used for toasts, reports and the
        // network monitor.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LiveUiResources.Layout.liveui_fragment_document, container, false);
        // The bind must come before initViews, which uses the bound views.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so joinInfo and prefs from initViews are already set when
        // initRobotPen loads the saved address.
        if (isRobotPenSupported()) {
            initRobotPen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
        // Posted so drawing is enabled once the doodle view has been attached and laid out.
        doodleView.post(() -> enableDrawAction());
        isStopped = false;
        // If the pen is still connected, the success toast is shown again shortly after returning.
        resumePenConnection();
        // onStop turned pen drawing off. It is turned back on only if doodling was granted.
        if(doodleWasAuthorized) {
            setPenActive(true);
        }
    }

    private void enableDrawAction() {
        if (doodleView != null) {
            doodleView.drawAction(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        // Pen input is not drawn while the fragment is stopped. onResume re-enables it when
        // doodling is granted.
        setPenActive(false);
    }

    private boolean isRobotPenSupported() {
        // Returns false until initViews has read joinInfo from the arguments.
        return joinInfo != null && joinInfo.getClassInfo().isSupportRobotPen();
    }

    /**
     * Call this to connect the fragment to a room. It registers the fragment as the document
     * controller, ties the document view model to this lifecycle and attaches the listeners. Room
     * error code 1 clears doc types 8, 7 and 9 and reloads the waiting page.
     */
    public void bindRoom(RoomView roomView) {
        documentViewModel = roomView.getViewModel(DocumentViewModel.class);
        authorizeViewModel = roomView.getViewModel(ScribbleViewModel.class);
        userViewModel = roomView.getViewModel(OnlineUserViewModel.class);
        classViewModel = roomView.getViewModel(LiveRoomViewModel.class);

        documentViewModel.bindController(this);
        getLifecycle().addObserver(documentViewModel);

        observeViewModels();
        roomView.setCallback(new RoomView.EmptyRoomCallback() {
            @Override
            public void onErrorCode(int code) {
                super.onErrorCode(code);
                if (code == 1) {
                    removeSpecialDocs();
                    loadCourseWebPage();
                }
            }
        });
    }

    public void setDocClickListener(OnDocClickListener listener) {
        docClickListener = listener;
    }

    private void initViews() {
        // The web view starts with no touch input. setDoodleAuthorized and drag mode later switch
        // web touch on and off.
        webview.disableTouch();
        webview.disableLongClickable();
        webview.setCanTouchWeb(false);
        // The players follow the view lifecycle, not the fragment's, so they pause and release
        // with the view.
        getViewLifecycleOwner().getLifecycle().addObserver(playerAudio);
        getViewLifecycleOwner().getLifecycle().addObserver(playerVideo);
        getViewLifecycleOwner().getLifecycle().addObserver(playerVideoAI);

        // Arguments are set by the factory methods. A fragment built any other way has no join
        // info here.
        joinInfo = getArguments().getParcelable("joinInfo");

        // The watermark stays visible only when the class flag equals 1.
        if(joinInfo.getClassInfo().isWatermarkShow() != 1){
            rlWatermark.setVisibility(View.GONE);
        }

        // Loads the waiting page first. It also switches the scribble service to doc "0", page 0.
        loadCourseWebPage();

        // Class types 7 and 9 get the same outline call with a 10 dp value.
        if(7 == joinInfo.getClassInfo().getClasstype()){
            cflFragment.setViewOutline((int)DensityUtils.dpToPx(10),2);
        }

        if(9 == joinInfo.getClassInfo().getClasstype()){
            cflFragment.setViewOutline((int)DensityUtils.dpToPx(10),2);
        }

        doodleControlBar.setListener(barListener);

        //类型7、9的课堂上课中时不预选画笔颜色
        if(joinInfo.getClassInfo().getClasstype() == 7 && joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING){
            doodleControlBar.setScribbleColor(null);
        }else if (joinInfo.getClassInfo().getClasstype() == 9 && joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING){
            doodleControlBar.setScribbleColor(null);
        } else {
            doodleControlBar.setScribbleColor(ScribbleBarLayout.ScribbleColor.BLUE);
        }

        // Keeps the bar's undo and redo buttons enabled only while the scribble history allows
        // them.
        doodleView.setBackForwardListener(new ScribbleView.BackForwardListener() {
            @Override
            public void onBackChanged(boolean canBack) {
                doodleControlBar.setBackEnable(canBack);
            }

            @Override
            public void onForwardChanged(boolean canForward) {
                doodleControlBar.setForwardEnable(canForward);
            }
        });

        // Started here and stopped in onDestroyView, giving the monitor the same lifespan as the
        // view.
        networkMonitor = new NetworkMonitor(this::onNetworkChanged);
        networkMonitor.startMonitor(activity);

        // Only a class in the prepare state applies the entry flag. Otherwise doodling waits for
        // an onSelfAuthorized event.
        if (ClassStatus.CLASS_PREPARE == joinInfo.getClassInfo().getClassState()) {
            setDoodleAuthorized(authorizeOnEntry);
            doodleWasAuthorized = authorizeOnEntry;
        }
        // Handlers must be registered before any openDoc, because openDoc finds nothing for an
        // unregistered type.
        initDocuments();

        // Preferences are opened only for pen classes. Without them, saving and clearing the
        // address do nothing and loading returns an empty string.
        if (isRobotPenSupported()) {
            prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        }
    }

    /**
     * State 0 revokes doodling, shows the lost-connection banner and defers later grants. Any
     * other state only hides the banner; doodling comes back through onRejoin, not here.
     */
    private void onNetworkChanged(int state) {
        if (state == 0) {
            setDoodleAuthorized(false);
            penDisconnected = true;
            showLostConnection();
        } else {
            hideLostConnection();
        }
    }

    private void observeViewModels() {
        authorizeViewModel.addListener(new ScribbleViewModel.AuthorizeListenerAdapter() {

            @Override
            public void onSelfAuthorized(boolean authorize) {
                super.onSelfAuthorized(authorize);
                //若授权状态未发生变化则返回
                if (authorize == doodleView.isAuthorize()) {
                    doodleWasAuthorized = authorize;
                    return;
                }

                if (penDisconnected && authorize) {
                    doodleWasAuthorized = authorize;
                } else {
                    setDoodleAuthorized(authorize);
                    setPenActive(authorize);
                    doodleWasAuthorized = authorize;
                    if (authorize) {
                        Toast.makeText(activity, "您现在可以使用涂鸦工具", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "您暂时不能使用涂鸦工具", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRejoin() {
                super.onRejoin();

                // Restores only a recorded grant. Pen drawing is not touched here, and onResume
                // handles it.
                if (doodleWasAuthorized) {
                    setDoodleAuthorized(true);
                }
                penDisconnected = false;
            }
        });

        userViewModel.addListener(new OnlineUserViewModel.OnlineUserListenerAdapter() {

            @Override
            public void onUserLeft(WcrUser user) {
                super.onUserLeft(user);
                // 老师离开
                if ("teacher".equals(user.getActorType())) {
                    if (joinInfo != null && joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING) {
                        // The toast and flag reset happen only if the bar was visible, so repeated
                        // leave events do not toast again.
                        if (doodleControlBar.getVisibility() == View.VISIBLE) {
                            setDoodleAuthorized(false);
                            doodleWasAuthorized = false;
                            doodleControlBar.setVisibility(View.GONE);
                            Toast.makeText(activity, "您暂时不能使用涂鸦工具", Toast.LENGTH_SHORT).show();
                        }

                        setPenActive(false);
                        loadCourseWebPage();
                    }

                    if (docHandlers != null) {
                        Document document = docHandlers.get(4);
                        if (document != null) {
                            document.removeDoc("");
                            updateWatermark(true);
                        }
                    }
                }
            }

            @Override
            public void onUserJoined(WcrUser user) {
                super.onUserJoined(user);
                // A teacher joining makes the doodle view visible again and clears doc types 8, 7
                // and 9.
                if ("teacher".equals(user.getActorType())) {
                    doodleView.setVisibility(View.VISIBLE);
                    removeSpecialDocs();
                }
            }


            @Override
            public void onUserStatusChanged(WcrUser user, int status) {
                super.onUserStatusChanged(user, status);
                // Status 1 from the teacher also clears doc types 8, 7 and 9.
                if ("teacher".equals(user.getActorType()) && status == 1) {
                    removeSpecialDocs();
                }
            }
        });

        classViewModel.addListener(new LiveRoomViewModel.EmptyLiveEventListener() {

            @Override
            public void onClassStatusChanged(int classState, String errMsg, long serverTime) {
                super.onClassStatusChanged(classState, errMsg, serverTime);
                // Class state 0 revokes doodling and forgets the grant. Class types 7 and 9 also
                // lose the preselected color.
                if (classState == 0) {
                    setDoodleAuthorized(false);
                    doodleWasAuthorized = false;
                    if(joinInfo.getClassInfo().getClasstype() == 7){
                        doodleControlBar.setScribbleColor(null);
                    }else if(joinInfo.getClassInfo().getClasstype() == 9){
                        doodleControlBar.setScribbleColor(null);
                    }
                }
            }
        });
    }

    /**
     * Closes whatever handlers are registered under types 8, 7 and 9. A type with no handler is
     * skipped.
     */
    private void removeSpecialDocs() {
        if (docHandlers != null) {
            Document document = docHandlers.get(8);
            if (document != null) {
                document.removeDoc("");
            }
            Document document7 = docHandlers.get(7);
            if (document7 != null) {
                document7.removeDoc("");
            }
            Document document9 = docHandlers.get(9);
            if (document9 != null) {
                document9.removeDoc("");
            }
        }
    }

    /**
     * Builds the five handlers and keys each by its own getDocumentType, so the type numbers used
     * elsewhere come from those classes. Only the web document gets a listener here. That listener
     * reports open time, sizes the doodle view to the page height and shifts it with scrolling.
     */
    private void initDocuments() {
        WebDocument webDocument = new WebDocument(webview);
        VideoDocument videoDocument = new VideoDocument(playerVideo.getPlayer(), playerVideo);
        AudioDocument audioDocument = new AudioDocument(playerAudio.getPlayer(), playerAudio);
        // While the capture view is shown, the watermark displays its title. Hiding the view hides
        // the whole watermark.
        CaptureCallback cameraDocument = new CaptureCallback(whiteBoardView, new CaptureCallback.Listener() {
            @Override
            public void onShow() {
                updateWatermark(false);
            }

            @Override
            public void onHide() {
                rlWatermark.setVisibility(View.GONE);
            }
        });
        AiVideoDocument aiVideoDocument = new AiVideoDocument(playerVideoAI.getPlayer(), playerVideoAI);

        registerDocHandler(audioDocument.getDocumentType(), audioDocument);
        registerDocHandler(videoDocument.getDocumentType(), videoDocument);
        registerDocHandler(webDocument.getDocumentType(), webDocument);
        registerDocHandler(cameraDocument.getDocumentType(), cameraDocument);
        registerDocHandler(aiVideoDocument.getDocumentType(), aiVideoDocument);

        webDocument.registerDocumentListener(new BaseDocument.DocumentListenerAdapter() {
            @Override
            public void onDocCommand(DocCommand command, boolean autoClose, String docLink) {
                super.onDocCommand(command, autoClose, docLink);
                // Elapsed milliseconds since the last type 5 open. Example: opened at 10,000 ms
                // and called back at 12,500 ms gives 2500 ms, logged as 2.5 s.
                long start = System.currentTimeMillis() - docOpenStartTime;
                logDebug("课件打开成功[%s] errorMessage[%s]", autoClose, docLink);
                logDebug("课件打开回调结果 -> %s", command);
                logDebug("课件打开用时 -> [%s ms], [%s s]", start, start * 1.0f / 1000);
                if (activity != null) {
                    ReportManager.getInstance().reportOpenDocRet(activity, command.getDocId(),
                            command.getDocType() + "", command.getDocUrl(), start + "");
                }
            }

            @Override
            public void onPageSwitched(int docHeight) {
                super.onPageSwitched(docHeight);
                logDebug("课件高度 -> %s", docHeight);
                ViewGroup.LayoutParams layoutParams = doodleView.getLayoutParams();
                // The page height arrives in dp and is converted to pixels, so the doodle view
                // covers the whole page, not just the visible part.
                layoutParams.height = (int) DensityUtils.dpToPx(docHeight);
                doodleView.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageRemoved(int scrollY) {
                super.onPageRemoved(scrollY);
                logDebug("课件滚动 -> %s", scrollY);
                // The scroll offset becomes a negative top margin, so strokes move with the page.
                // Example: 100 dp at density 2 gives a top margin of -200 px.
                int topMargin = 0 - (int) DensityUtils.dpToPx(scrollY);
                setDoodleTopMargin(topMargin);
            }

            @Override
            public void onSend(DocSendCommand sendCommand) {
                super.onSend(sendCommand);
                logDebug("课件执行命令回调 -> %s", sendCommand);
            }
        });
        // Applies a clickability value that may have been set before the players existed.
        playerVideo.setVideoPlayerCanClick(videoClickable);
        playerVideoAI.setVideoPlayerCanClick(videoClickable);
    }

    private void setDoodleTopMargin(int topMargin) {
        // Assumes the doodle view's parent gives it margin layout params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) doodleView.getLayoutParams();
        marginLayoutParams.topMargin = topMargin;
        doodleView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Builds the waiting-page URL from the waiting-document base, a beforeclass flag, and the
     * encoded title and time range. The time range is the start as a full date and time, a hyphen,
     * then the end time only. Each call also resets the scribble service to doc "0", page 0, so
     * strokes drawn on this page are kept apart from course documents.
     */
    private void loadCourseWebPage() {
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        String fromTime = classInfo.getSchedualStartTime();
        String toTime = classInfo.getSchedualEndTime();
        // Set to 1 only in the prepare state. Any other state sends 0.
        int isClassBegin = classInfo.getClassState().equals(ClassStatus.CLASS_PREPARE) ? 1 : 0;

        //课堂是“上课前”或者“上课中”状态时，水印不显示标题
        if(classInfo.getClassState().equals(ClassStatus.CLASS_PREPARE) || classInfo.getClassState().equals(ClassStatus.CLASS_ONGOING)){
            updateWatermark(true);
        }

        fromTime = TimeUtils.convertTimeFormat(fromTime, "yyyy年MM月dd日 HH:mm");
        toTime = TimeUtils.convertTimeFormat(toTime, "HH:mm");
        String time = fromTime + "-" + toTime;
        //分别由是否上课前、课程名称、课程时间组成
        String urlFormat = "%s?beforeclass=%d&name=%s&time=%s";
        String classTitle = classInfo.getClassTitle();
        String schoolToken = classInfo.getWaitingDocument();
        // Locale.ENGLISH keeps the %d digits in ASCII. The title and time are percent-encoded, but
        // the base string is inserted as given.
        String url = String.format(Locale.ENGLISH, urlFormat, schoolToken, isClassBegin, Uri.encode(classTitle), Uri.encode(time));
        logDebug("加载课前url -> %s", url);
        webview.loadUrl(url);
        ScribbleService.getInstance().openDoc(doodleView, "0");
        ScribbleService.getInstance().showPage("0", 0);
    }

    /**
     * Drawing and web touch are switched together. Granting shows the bar with the remembered pen
     * size and makes the web view non-clickable. Revoking hides the bar. Callers change pen
     * drawing separately with setPenActive.
     */
    private void setDoodleAuthorized(boolean authorize) {
        doodleView.setAuthorize(authorize);
        if (authorize) {
            doodleControlBar.setPenSize(currentPenSize);
            doodleControlBar.setVisibility(View.VISIBLE);
        } else {
            doodleControlBar.setVisibility(View.GONE);
        }
        webview.setClickable(!authorize);
        webview.setCanTouchWeb(authorize);
        logDebug("涂鸦授权 %s", authorize);
    }

    /**
     * Public, so other code can add or replace the handler for a type. The map is recreated if it
     * is missing.
     */
    public void registerDocHandler(int docType, Document documentHandler) {
        if (docHandlers == null) {
            docHandlers = new ConcurrentHashMap<>();
        }
        docHandlers.put(docType, documentHandler);
    }

    /**
     * A second open with the same doc id replaces the earlier command.
     */
    private void recordDocCommand(DocCommand docCommand) {
        if (docCommands == null) {
            docCommands = new ConcurrentHashMap<>();
        }
        docCommands.put(docCommand.getDocId(), docCommand);
    }

    @Override
    public void registerDocumentListener(DocCommandListener listener) {
        if (docHandlers == null) {
            return;
        }
        for (Document document : docHandlers.values()) {
            document.registerDocumentListener(listener);
        }
    }

    @Override
    public void unRegisterDocumentListener(DocCommandListener listener) {
        if (docHandlers == null) {
            return;
        }
        for (Document document : docHandlers.values()) {
            document.unRegisterDocumentListener(listener);
        }
    }

    /**
     * Collapses the color panel only while the bar is visible.
     */
    public void hideColorPanel() {
        if (doodleControlBar == null) {
            return;
        }

        //判断ScribbleBarLayout 是否显示
        if(doodleControlBar.getVisibility() == View.VISIBLE){
            doodleControlBar.setColorGone();
        }
    }

    @Override
    public void openDoc(DocCommand docCommand) {
        Document document = docHandlers.get(docCommand.getDocType());
        if (document != null) {
            document.openDoc(docCommand);
            logDebug("打开文档 -> %s", docCommand);

            if (docCommand.getDocType() == 5) {
                docHandlers.get(4).removeDoc("");
                docOpenStartTime = System.currentTimeMillis();
            }
            recordDocCommand(docCommand);

            if (8 != docCommand.getDocType() && 7 != docCommand.getDocType()) {
                ScribbleService.getInstance().openDoc(doodleView, docCommand.getDocId());
                setDoodleTopMargin(0);
            }

            if (activity != null) {
                ReportManager.getInstance().reportOpenDoc(activity, docCommand.getDocId(),
                        docCommand.getDocType() + "", docCommand.getDocUrl());
            }
        }

        currentDocId = docCommand.getDocId();
    }

    @Override
    public void removeDoc(String docId) {
        DocCommand docCommand = docCommands.get(docId);
        if (docCommand != null) {
            logDebug("关闭文档 -> %s", docCommand);
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                document.removeDoc(docId);
            }
            docCommands.remove(docId);
        }
    }

    @Override
    public void activeDoc(String docId) {
        DocCommand docCommand = docCommands.get(docId);
        if (docCommand != null) {
            logDebug("激活文档 -> %s", docCommand);
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                document.activeDoc(docId);
            }

        }
        doodleControlBar.bringToFront();
    }

    @Override
    public void sendMessageToDoc(DocSendCommand sendCommand) {
        Document document = docHandlers.get(5);
        if (document != null) {
            logDebug("执行课件命令 -> %s", sendCommand);
            document.sendMessageToDoc(sendCommand);
        }
    }

    @Override
    public void gestureOnDoc(MouseEventCommand command) {
        Document document = docHandlers.get(5);
        if (document != null) {
            logDebug("手势文档 -> %s", command);
            document.gestureOnDoc(command);
        }
    }

    @Override
    public void scrollDoc(DocScrollCommand scrollCommand) {
        DocCommand docCommand = docCommands.get(scrollCommand.getDocId());
        if (docCommand != null) {
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                logDebug("滚动文档 -> %s", scrollCommand);
                document.scrollDoc(scrollCommand);
            }
        }
    }

    @Override
    public void gotoDocPage(GotoDocPageCommand command) {
        DocCommand docCommand = docCommands.get(command.getDocId());
        if (docCommand != null) {
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                logDebug("跳转文档 -> %s", command);
                document.gotoDocPage(command);
                ScribbleService.getInstance().showPage(command.getDocId(), command.getPageIndex());
            }
        }
    }

    @Override
    public void adjustDocPosition(AdjustDocGeometryCommand data) {
        DocCommand docCommand = docCommands.get(data.getDocId());
        if (docCommand != null) {
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                logDebug("重新布局文档 -> %s", data);
                document.adjustDocPosition(data);
            }
        }
    }

    @Override
    public void play(DocPlayControlCommand playControlCommand) {
        DocCommand docCommand = docCommands.get(playControlCommand.getDocId());
        if (docCommand != null) {
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                logDebug("播放控制文档 -> %s", playControlCommand);
                document.play(playControlCommand);
            }

        }
    }

    @Override
    public void setWhiteBoardColor(String color) {
        if (docHandlers == null) {
            return;
        }

        Collection<Document> documents = docHandlers.values();
        for (Document document : documents) {
            if (document instanceof CaptureCallback) {
                document.setWhiteBoardColor(color);
            }
        }
    }

    @Override
    public void setDocAuthorized(boolean authorized) {

    }

    @Override
    public void minDoc(String docId) {
        DocCommand docCommand = docCommands.get(docId);
        if (docCommand != null) {
            logDebug("最小化文档 -> %s", docCommand);
            Document document = docHandlers.get(docCommand.getDocType());
            if (document != null) {
                document.minDoc(docId);
            }
            docCommands.remove(docId);
        }
    }

    @Override
    public int getDocumentType() {
        return -1;
    }

    /**
     * Stored for initDocuments and also applied at once to players that already exist.
     */
    public void setVideoClickable(boolean videoClickable) {
        this.videoClickable = videoClickable;
        if (playerVideo != null) {
            playerVideo.setVideoPlayerCanClick(videoClickable);
        }
        if (playerVideo != null) {
            playerVideoAI.setVideoPlayerCanClick(videoClickable);
        }
    }

    @Override
    public void clearListeners() {
        if (docHandlers == null) {
            return;
        }

        Collection<Document> documents = docHandlers.values();
        for (Document document : documents) {
            document.clearListeners();
        }
    }

    @OnClick(R.id.webview)
    void onWebClick() {
        if (docClickListener != null) {
            docClickListener.onDocClick();
        }
    }

    @OnClick(R.id.doodle_view)
    void onDoodleClick() {
        if (docClickListener != null) {
            docClickListener.onDocClick();
        }
    }

    @OnClick(R.id.tv_lost_connection)
    void onLostConnClick() {
        hideLostConnection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
        networkMonitor.stopMonitor(activity);
    }

    /**
     * Disconnects the pen and drops pending handler messages so delayed connect and scan retries
     * cannot fire after the view is gone. It then unregisters the Bluetooth receiver, destroys the
     * web view, empties both maps and releases the scribble service. After this, any document
     * command finds no handler.
     */
    public void releaseResources() {
        hideLostConnection();
        disconnectPen();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bluetoothReceiver != null) {
            getContext().unregisterReceiver(bluetoothReceiver);
        }
        webview.destroy();
        if (docHandlers != null) {
            docHandlers.clear();
        }
        if (docCommands != null) {
            docCommands.clear();
        }
        //数据清空
        ScribbleService.getInstance().release();
    }

    /**
     * Maps bar sizes to paint sizes: MAX to 8, MIDDLE to 5, MIN to 3. Each tool action is reported
     * with its own tap tag.
     */
    private ScribbleBarLayout.BarListener barListener = new ScribbleBarLayout.BarListener() {
        @Override
        public void onSizeChanged(ScribbleBarLayout.PenSize penSize) {
            currentPenSize = penSize;
            if (penSize == ScribbleBarLayout.PenSize.MAX) {
                doodleView.setPaintSize(8);
            } else if (penSize == ScribbleBarLayout.PenSize.MIDDLE) {
                doodleView.setPaintSize(5);
            } else if (penSize == ScribbleBarLayout.PenSize.MIN) {
                doodleView.setPaintSize(3);
            }
            ReportManager.getInstance().reportDrawTap(getContext(), "width_tap");
        }

        @Override
        public void onColorChanged(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            doodleView.setPaintColor(android.graphics.Color.parseColor(color));
            ReportManager.getInstance().reportDrawTap(getContext(), "color_tap");
        }

        @Override
        public void onForward() {
            doodleView.forward();
            ReportManager.getInstance().reportDrawTap(getContext(), "uncancel_tap");
        }

        @Override
        public void onBack() {
            doodleView.back();
            ReportManager.getInstance().reportDrawTap(getContext(), "cancel_tap");
        }

        @Override
        public void onDragChanged(boolean drag) {
            doodleView.setAuthorize(!drag);
            webview.setCanTouchWeb(drag);
            ReportManager.getInstance().reportDrawTap(getContext(), "drag_tap");
        }

        @Override
        public void onAuthorize() {
            doodleView.setAuthorize(true);
        }

        @Override
        public void onHideBar() {
            doodleView.offsetTopAndBottom(0);
        }
    };

    private void updateWatermark(boolean muteIcon) {
        //判断水印是否显示
        if(joinInfo.getClassInfo().isWatermarkShow() != 1){
            rlWatermark.setVisibility(View.GONE);
        } else {
            rlWatermark.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(muteIcon?View.GONE:View.VISIBLE);
            ivTitleIcon.setVisibility(muteIcon?View.GONE:View.VISIBLE);
        }
    }

    public interface OnDocClickListener {
        void onDocClick();
    }

    /**
     * Routes debug lines to the room logger, not to Logcat directly.
     */
    protected void logDebug(String format, Object... args) {
        LiveRoomManager.getLogger().infoFormat(format, args);
    }

    /**
     * Gets the pen handler from the scribble service, binds it to the doodle view and this
     * listener, and sets the laser hint view. A saved address is connected after 3 s through
     * message 4. With none saved, a scan starts at once. The Bluetooth state receiver restarts
     * scanning when Bluetooth is turned on.
     */
    public void initRobotPen() {
        robotPenManager = ScribbleService.getInstance().getDataCache();
        robotPenManager.init(getContext());
        robotPenManager.bindView(doodleView, true, true, true);
        robotPenManager.setListener(this);
        robotPenManager.setHintView(laserPen);

        penAddress = loadSavedPenAddress();
        if(TextUtils.isEmpty(penAddress)) {
            startPenScan();
        } else {
            handler.sendEmptyMessageDelayed(4, 3000);
        }

        bluetoothReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        getContext().registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    public void onConnected(int penType) {
        penConnected = true;
        handler.sendEmptyMessage(2);
        saveLastPenAddress(penAddress);
        retryCount = 0;

        LiveRoomManager.getLogger().infoFormat("连接成功，penType：%d", penType);
    }

    @Override
    public void onDisconnected() {
        if (penConnected) {
            penConnected = false;
            handler.sendEmptyMessageDelayed(5, 3000);
        }

        LiveRoomManager.getLogger().infoFormat("断开连接");
    }

    @Override
    public void onConnectFailed(int reasonCode) {
        handler.sendEmptyMessage(3);
        clearSavedPenAddress();
        handler.sendEmptyMessageDelayed(5, 3000);

        LiveRoomManager.getLogger().infoFormat("连接失败，reasonCode：%d", reasonCode);
    }

    @Override
    public void onPoint(cn.robotpen.model.PenPoint point) {

    }

    @Override
    public void onModeChanged(int powerPercent) {
        LiveRoomManager.getLogger().infoFormat("剩余电量：%d", powerPercent);
    }

    public void connectPen(String address) {
        // Returns without connecting when the pen was never initialized, the address is empty or
        // Bluetooth is off.
        if(robotPenManager == null || TextUtils.isEmpty(address) || !robotPenManager.isBluetoothEnabled()) {
            Logger.d("未初始化或蓝牙未开启");
            return;
        }

        LiveRoomManager.getLogger().infoFormat("开始连接设备 address:%s", address);
        robotPenManager.connect(address);
    }

    public void disconnectPen() {
        // The flag is cleared before disconnecting so the resulting onDisconnected does not
        // schedule a rescan.
        if(robotPenManager != null) {
            penConnected = false;
            robotPenManager.disconnect();
        }
    }

    public void startPenScan() {
        // Skips scanning when the pen is not initialized, the limit is passed or Bluetooth is off.
        // Example: at count 3 one more scan runs and raises it to 4; the next call returns.
        if(robotPenManager == null || retryCount > 3 || !robotPenManager.isBluetoothEnabled()) {
            return;
        }

        retryCount++;
        robotPenManager.setScanCallback(new RobotScanCallback() {
            @Override
            public void onResult(BluetoothDevice bluetoothDevice, int i, boolean b) {
                // The first device found ends the scan and becomes the pen address. Message 1 then
                // asks the user to confirm the match.
                stopPenScan();

                penAddress = bluetoothDevice.getAddress();
                LiveRoomManager.getLogger().infoFormat("扫描到设备 address:%s", penAddress);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int errorCode) {
                // A failed scan retries after 3 s. Each retry goes through the counter check
                // again.
                handler.sendEmptyMessageDelayed(5, 3000);
                LiveRoomManager.getLogger().infoFormat("扫描失败:%d", errorCode);
            }
        });

        robotPenManager.startScan();
        LiveRoomManager.getLogger().infoFormat("开始扫描 retryConnectCount:%d", retryCount);
    }

    public void stopPenScan() {
        if(robotPenManager != null) {
            robotPenManager.stopScan();
        }
    }

    public void resumePenConnection() {
        // Shows the success toast again 800 ms after resuming while still connected. Nothing is
        // reconnected here.
        if(penConnected) {
            handler.sendEmptyMessageDelayed(2, 800);
        }
    }

    public void setPenActive(boolean active) {
        // Turns drawing from pen input on or off. Does nothing when the pen was never initialized.
        if(robotPenManager != null) {
            robotPenManager.setDrawing(active);
        }
    }

    private void showPenMatchDialog() {
        // The dialog is built once and reused. The confirm button reads penAddress when clicked,
        // so it connects to the latest scanned device. Cancel only closes the dialog and starts no
        // new scan.
        if(TextUtils.isEmpty(penAddress)) {
            return;
        }

        if (matchDialog == null) {
            matchDialog = new AlertDialog.Builder(getContext())
                    .setTitle("配对智能笔")
                    .setMessage("检测到智能笔TB8，是否匹配")
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("匹配", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DocumentFragment.this.connectPen(penAddress);
                        }
                    }).create();
        }
        matchDialog.show();
    }

    private void showPenMatchedToast() {
        ToastUtils.show(getContext(), "已匹配到智能笔TB8");
    }

    private void showPenMatchFailedToast() {
        ToastUtils.show(getContext(), "匹配失败");
    }

    private void saveLastPenAddress(String address) {
        // prefs is null when the class does not support the pen, and then nothing is saved.
        if(prefs == null) {
            return;
        }

        prefs.edit().putString(KEY_LAST_CONNECTED_DEVICE, address).apply();
    }

    private void clearSavedPenAddress() {
        if(prefs == null) {
            return;
        }

        prefs.edit().remove(KEY_LAST_CONNECTED_DEVICE).apply();
    }

    private String loadSavedPenAddress() {
        // Returns an empty string when nothing is saved or prefs is missing. initRobotPen treats
        // that as no saved pen.
        if(prefs == null) {
            return "";
        }

        return prefs.getString(KEY_LAST_CONNECTED_DEVICE, "");
    }

    private void showLostConnection() {
        tvLostConnection.setVisibility(View.VISIBLE);
    }

    private void hideLostConnection() {
        tvLostConnection.setVisibility(View.GONE);
    }

    /**
     * When Bluetooth turns on while no pen is connected, a scan is scheduled after 2 s. The retry
     * counter is not reset here. Turning Bluetooth off only clears the connected flag.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Integer.MIN_VALUE as the default means a missing extra matches neither the on
                // nor the off state.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if(state == BluetoothAdapter.STATE_ON) {
                    if(!penConnected) {
                        handler.sendEmptyMessageDelayed(5, 2000);
                    }
                } else if(state == BluetoothAdapter.STATE_OFF) {
                    penConnected = false;
                }
            }
        }
    }
}
