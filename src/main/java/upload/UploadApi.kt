package upload

import okhttp3.RequestBody
import okhttp3.ResponseBody
import t51.b_2
import w51.i
import w51.o_2
import w51.y

interface UploadApi {

    @o_2
    fun postData(@y url: String, @i("X-SPC-DF") uuid: String, @w51.a_2 data: RequestBody): b_2<ResponseBody>

}
