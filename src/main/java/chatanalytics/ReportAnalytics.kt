package chatanalytics

/** The live chat SDK's analytics component as the app hands it over (the SDK reports through the app's tracker module). */
class ReportAnalytics
