package app.upload

interface ThumbnailUploader {
    /**
     * Upload a thumbnail
     * @param thumbnailFile path of the thumbnail file
     * @param rawPictureUploadedFileId file id of the uploaded raw picture
     */
    suspend fun uploadThumbnail(thumbnailFile: String, rawPictureUploadedFileId:String): Result<String>

    /**
     * Takes a file path, as uploadThumbnail does, and reports success or failure through Result.
     */
    suspend fun uploadFile(file: String): Result<String>
    fun getImageUrl(imageId: String): String
}
