package pfb.entity

/** The PFB search entities under the names the search page's files use. */
typealias PfbItemEntity = EntityPFBItem
typealias PfbDataEntity = EntityPFBData
typealias PfbResponseEntity = EntityPFBResp
