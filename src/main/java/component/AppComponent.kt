package component

/** A part of the app that reaches the app's context through `appcontext.context`. */
interface AppComponent
