package GarnoRix;

/**
 * What a node's handler is handed, such as HudPanel.slidePanel. The Screen's tick hands none.
 */
public class Event {
}
