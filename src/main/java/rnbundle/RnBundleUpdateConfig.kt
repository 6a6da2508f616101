package rnbundle

/** The remote config's "work_rn_bundle_update" section for the RN bundle updates. */
class RnBundleUpdateConfig
