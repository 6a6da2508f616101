/*
 * Listener with a start callback and one that receives an output filename.
 */
package app.callback4;

public interface OutputListener {
	void onOutput(String filename);
	void onStart();
}
