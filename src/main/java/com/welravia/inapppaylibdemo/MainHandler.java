/*
 * Shows each payment result message it receives as a short toast on the activity passed to its
 * constructor.
 */
package com.welravia.inapppaylibdemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welravia.inapppaylib.bean.response.BaseResponse;

final class MainHandler extends Handler {

    /**
     * The activity serves as the toast context and is kept for the handler's lifetime.
     */
    private MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    // 292, 293, 294: 显示返回码和返回信息
    @Override
    public final void handleMessage(Message msg) {
        // All three codes show the same "code:message" toast. msg.obj must be a BaseResponse, and
        // other what values are ignored.
        switch (msg.what) {
            case 292:
            // An obj that is not a BaseResponse throws ClassCastException, and a null obj fails
            // when getRes_code is called.
            BaseResponse baseResponse  = 	 (BaseResponse) msg.obj;
                Toast.makeText(activity,baseResponse.getRes_code()+":"+baseResponse.getRes_message(),Toast.LENGTH_SHORT).show();
                break;

            case 293:
                BaseResponse baseResponse2  = 	 (BaseResponse) msg.obj;
                Toast.makeText(activity,baseResponse2.getRes_code()+":"+baseResponse2.getRes_message(),Toast.LENGTH_SHORT).show();
                break;
            case 294:
                BaseResponse baseResponse3  = 	 (BaseResponse) msg.obj;
                Toast.makeText(activity,baseResponse3.getRes_code()+":"+baseResponse3.getRes_message(),Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
