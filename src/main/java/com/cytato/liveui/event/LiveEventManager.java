package com.cytato.liveui.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the rest of the app what happens to a class screen (room joined or not, class started or
 * ended, room left). Each event goes out on the default EventBus as a {@link LiveEvent}.
 */
public class LiveEventManager {
    private static final LiveEventManager INSTANCE = new LiveEventManager();

    public enum EventType {
        JOIN_ROOM_SUCCESS, JOIN_ROOM_FAILD, STATE_CLASS_START, STATE_CLASS_END, EXIT_ROOM
    }

    /**
     * One event: its type and the data that goes with it (an ExitRoomInfo for STATE_CLASS_END).
     */
    public static class LiveEvent {
        public final EventType type;
        public final Object data;

        public LiveEvent(EventType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static LiveEventManager getInstance() {
        return INSTANCE;
    }

    public void post(EventType type) {
        post(type, null);
    }

    public void post(EventType type, Object data) {
        EventBus.getDefault().post(new LiveEvent(type, data));
    }

    public void postWithData(EventType type, Object data) {
        post(type, data);
    }
}
