package orderhistory

/** The drawer's entrance list (order history ...): [app.drawer2.DrawerMenuBase]. */
typealias OrderHistoryView = app.drawer2.DrawerMenuBase
