/*
 * Starts the live-class flow for the signed-in account. run loads the account's students in the
 * background under a progress dialog, and onStudentsLoaded then picks the path. Several students
 * open StudentPickerFragment, none opens the class screen with child id 0, and exactly one goes
 * straight to joinStudent. joinStudent resolves the student's sub-account id, and openLiveClass
 * starts the entrance screen with it; the picker also calls joinStudent directly after a tap. In
 * each background step a failure goes to the ExceptionHandler and no screen is opened.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;

import androidx.annotation.Nullable;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.live.Student;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import org.dxw.common.ExceptionHandler;

import java.util.List;
import java.util.concurrent.Callable;

public class LiveJoiner implements Runnable {

    private final Context context;
    private final AsyncCaller executor;
    private final ExceptionHandler errorHandler;

    /**
     * The fragment supplies the context, its loading helper as the executor, and itself as the
     * error handler.
     */
    public LiveJoiner(BaseFragment fragment) {
        this(fragment.getContext(), fragment.getLoadingHelper(), fragment);
    }

    public LiveJoiner(Context context, AsyncCaller executor, ExceptionHandler errorHandler) {
        this.context = context;
        this.executor = executor;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        // Each call creates its own ProgressHelper, and the callback hides that same instance on
        // both success and failure.
        ProgressHelper progress = new ProgressHelper(context);
        progress.showProgress(context.getString(AppResources.StringRes.loading), false);
        executor.execute(new Callable<List<Student>>() {
            @Override
            public List<Student> call() throws Exception {
                return loadStudents();
            }

            public List<Student> loadStudents() throws Exception {
                StudyReportRepository repo = StudyReportRepository.getInstance(context);
                return repo.getStudents();
            }
        }, new AsyncCallback<List<Student>>() {
            @Override
            public void onResult(@Nullable List<Student> students, @Nullable Exception error) {
                progress.hideProgress();
                if (error != null) {
                    errorHandler.handleException(error);
                } else {
                    assert students != null;
                    onStudentsLoaded(students);
                }
            }
        });
    }

    public void joinStudent(final Student student) {
        ProgressHelper progress = new ProgressHelper(context);
        progress.showProgress(context.getString(AppResources.StringRes.loading), false);
        executor.execute(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return loadSubAccountId();
            }

            public Long loadSubAccountId() throws Exception {
                StudyReportRepository repo = StudyReportRepository.getInstance(context);
                // Looks up the sub-account for student.id. That sub-account id, not the student
                // id, becomes the entrance screen's child user id.
                return repo.getSubAccountId(student.id);
            }
        }, new AsyncCallback<Long>() {
            @Override
            public void onResult(@Nullable Long subAccountId, @Nullable Exception error) {
                progress.hideProgress();
                if (error != null) {
                    errorHandler.handleException(error);
                } else {
                    assert subAccountId != null;
                    openLiveClass(subAccountId);
                }
            }
        });
    }

    /**
     * Starts a shell activity hosting the entrance screen. An id of 0 makes that screen use its
     * empty provider.
     */
    public void openLiveClass(long childUserId) {
        ShellActivity.Config config = new ShellActivity.Config(context)
                .setFragment(LiveClassEntranceFragment.class)
                .setTitleRes(AppResources.StringRes.my_live_class)
                .setArguments(LiveClassEntranceFragment.newArguments(childUserId));
        ShellActivity.start(config);
    }

    private void onStudentsLoaded(List<Student> students) {
        // With more than one student the choice is left to the user, and the picker receives the
        // whole list as arguments.
        if (students.size() > 1) {
            // pick a student
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setFragment(StudentPickerFragment.class)
                    .setArguments(StudentPickerFragment.newArguments(students))
                    .setTitleRes(AppResources.StringRes.pick_student_to_join_live);
            ShellActivity.start(config);
        } else if (students.isEmpty()) {
            // With no students the screen still opens, showing empty lists.
            openLiveClass(0);
        } else {
            joinStudent(students.get(0));
        }
    }
}
