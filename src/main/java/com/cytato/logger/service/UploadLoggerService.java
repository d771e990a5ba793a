package com.cytato.logger.service;

import android.content.Intent;

import com.cytato.livecore.service.UploadLogService;

/**
 * Uploads the media engine's logs (folder "tm_path") to the storage given as "oss_url".
 */
public class UploadLoggerService extends UploadLogService {

    @Override
    protected String logFolder(Intent intent) {
        return intent.getStringExtra("tm_path");
    }

    @Override
    protected String ossUrl(Intent intent) {
        return intent.getStringExtra("oss_url");
    }
}
