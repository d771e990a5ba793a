/*
 * Builds the arguments for ChildStudyResultFragment2 from the "stageLearnerId" query parameter of
 * a study-result deep link.
 */
package com.drasavia.ptm.deeplink;

import android.net.Uri;
import android.os.Bundle;

import com.drasavia.android.ptm.apps.ui.studyresult.ChildStudyResultFragment2;
import com.drasavia.ptm.resources.api.UriParamsParser;

public class StudyResultParamsParser implements UriParamsParser
{
    @Override
    public Bundle parse(Uri uri)
    {
        // Defaults to 0 when the parameter is missing or does not parse as a long. Example:
        // "stageLearnerId=abc" throws NumberFormatException, which is caught, so 0 is passed on.
        long stageLearnerId = 0;
        try
        {
            String value = uri.getQueryParameter("stageLearnerId");
            if (value != null)
                stageLearnerId = Long.parseLong(value);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return ChildStudyResultFragment2.createArguments(stageLearnerId);
    }
}
