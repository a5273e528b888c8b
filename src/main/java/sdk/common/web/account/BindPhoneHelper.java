package sdk.common.web.account;

import android.content.Context;
import android.content.Intent;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import account.session.MobileOperatorResolver;
import sdk.mobile.library.account.event.AccountSdkBindEvent;
import sdk.mobile.library.account.event.AccountSdkCancelEvent;
import sdk.mobile.library.account.event.AccountSdkFinishEvent;

/**
 * A web page's "bind a phone": the account library's bind page for the logged-in user (one-tap
 * binding of the SIM's number in a half screen when the device has a carrier's SIM, else by SMS
 * code), and its outcome posted on EventBus as {@link PopupBindPhoneCommand.BindResultEvent}
 * (bound, or closed without a bind). No one logged in: no bind. A phone already bound: bound.
 */
public final class BindPhoneHelper {

    private BindPhoneHelper() {
    }

    public static void startBindPhone(Context context) {
        if (!LoginChecker.isLoggedIn()) {
            EventBus.getDefault().post(new PopupBindPhoneCommand.BindResultEvent(false));
            return;
        }
        AccountUserBean user = AccountSdk.getUserBean(false);
        if (user != null && user.getPhone() != null && !user.getPhone().isEmpty()) {
            EventBus.getDefault().post(new PopupBindPhoneCommand.BindResultEvent(true));
            return;
        }
        EventBus.getDefault().register(new Outcome());
        Intent intent;
        if (MobileOperatorResolver.getCurrentOperator(context) != null) {
            intent = new Intent(context, AccountQuickBindDialogActivity.class)
                    .putExtra("UiMode", BindUIMode.CANCEL_AND_BIND)
                    .putExtra("bind_data", new AccountSdkBindDataBean())
                    .putExtra("handle_code", "0")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = AccountSdkBindActivity.createIntent(context, BindUIMode.CANCEL_AND_BIND,
                    new AccountSdkBindDataBean(), "0", true, true);
        }
        context.startActivity(intent);
    }

    /** Waits for the bind pages' first outcome, then hands it on. */
    public static final class Outcome {
        @Subscribe
        public void onBound(AccountSdkBindEvent event) {
            done(true);
        }

        @Subscribe
        public void onCancelled(AccountSdkFinishEvent event) {
            done(false);
        }

        @Subscribe
        public void onClosed(AccountSdkCancelEvent event) {
            done(false);
        }

        private void done(boolean bound) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().post(new PopupBindPhoneCommand.BindResultEvent(bound));
        }
    }
}
