package sppinit

/** What the app hands the SPP security SDK's init (ISppService.init); the SDK asks nothing of it yet. */
interface SppInitConfig
