package output;

/** Receives a media worker's progress; the worker calls no member of it. */
public interface ProgressHandler {
}
