/*
 * Builds a fresh OSS client on each call. It takes the endpoint from the stored project config and
 * the key pair from string resources.
 */
package com.valremex.thirdparttest.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.ProjectConfig;

/**
 * Builds the OSS client for the stored project's endpoint.
 */
public class OSSUtil {

    public OSS getInstance(Context context) {
        // getProjectConfig returns null when no project is stored, so a project must be chosen
        // before this is called.
        ProjectConfig config = new PreferHelper(context).getProjectConfig();
        OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(
                context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret));
        ClientConfiguration conf = new ClientConfiguration();
        // 15 × 1000 = 15000 ms, a 15-second limit for connecting and for each socket read.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // A failing request is retried up to 2 more times.
        conf.setMaxErrorRetry(2);
        // An endpoint that is not an OSS host keeps the bucket in the path.
        conf.setPathStyleAccessEnable(true);
        // The application context keeps the client from holding an activity.
        return new OSSClient(context.getApplicationContext(), config.getEndPoint(), provider, conf);
    }
}
