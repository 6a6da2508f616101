package chart;

/** Where a formatted chart value is shown (an axis); the number formatters take it and ignore it. */
public interface FormatContext {
}
