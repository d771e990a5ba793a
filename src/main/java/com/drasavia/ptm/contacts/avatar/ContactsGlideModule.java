package com.drasavia.ptm.contacts.avatar;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerLoaders;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.io.InputStream;

/**
 * Lets Glide load group avatars drawn from the members' avatars (GroupAvatarUrls → GroupAvatarFetcher),
 * users' details (StrangerSource → StrangerDetail) and sessions' info (SessionStrangerParams →
 * SessionStrangerInfo). Declared in the manifest as a meta-data with the value "GlideModule".
 */
public class ContactsGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(String.class, InputStream.class, new GroupAvatarLoader.Factory(context));
        registry.append(StrangerSource.class, StrangerDetail.class, new StrangerLoaders.UserFactory(context));
        registry.append(StrangerDetail.class, StrangerDetail.class, new StrangerLoaders.PassThrough<StrangerDetail>());
        registry.append(SessionStrangerParams.class, SessionStrangerInfo.class, new StrangerLoaders.SessionFactory(context));
        registry.append(SessionStrangerInfo.class, SessionStrangerInfo.class, new StrangerLoaders.PassThrough<SessionStrangerInfo>());
    }
}
