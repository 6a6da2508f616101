package app.login.model

/** The "data" member of a login API answer (ApiResponse); no caller reads into it. */
class ResponseData
