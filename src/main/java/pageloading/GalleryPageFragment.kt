package pageloading

import com.dalveren.luban.api.pageloading.PageLoadingModuleApi

/** The page-loading module used when none is deployed. */
class GalleryPageFragment : PageLoadingModuleApi
