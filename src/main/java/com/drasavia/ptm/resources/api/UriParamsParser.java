package com.drasavia.ptm.resources.api;

import android.net.Uri;
import android.os.Bundle;

/**
 * Turns a Uri's query into the arguments of the fragment it opens.
 */
public interface UriParamsParser {
    Bundle parse(Uri uri);
}
