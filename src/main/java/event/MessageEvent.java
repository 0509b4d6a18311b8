package event;

/** The one event on the AR bus: an ArEventCodes value and its data, which may be null. */
public class MessageEvent {
    private final Object event;
    private final Object data;

    public MessageEvent(Object event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Object getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return event + "(" + data + ")";
    }
}
