package event;

/**
 * Posted on the event bus to close the black cover screen (DlgActivity).
 */
public class CloseEvent {
}
