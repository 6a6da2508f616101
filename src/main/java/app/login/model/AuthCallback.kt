package app.login.model

/** Told the outcome of an auth service's session check (AuthService.checkSession). */
interface AuthCallback
