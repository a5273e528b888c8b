package sdk.common.web.account;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand;

import org.greenrobot.eventbus.EventBus;

import account.session.AccountEvent;

/**
 * A web page's "bind a phone": the account library's bind page for the logged-in user, and its
 * outcome posted on EventBus as {@link PopupBindPhoneCommand.BindResultEvent} (bound, or closed
 * without a bind). No one logged in: no bind. A phone already bound: bound.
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
        MutableLiveData<AccountEvent> events = AccountSdk.getEventLiveData();
        AccountEvent before = events.getValue();
        events.observeForever(new Observer<AccountEvent>() {
            @Override
            public void onChanged(AccountEvent event) {
                // 2: bound; 3: the bind was cancelled; 4: the page closed without a bind
                if (event == before || event == null || event.getType() < 2 || event.getType() > 4) {
                    return;
                }
                events.removeObserver(this);
                EventBus.getDefault().post(new PopupBindPhoneCommand.BindResultEvent(event.getType() == 2));
            }
        });
        context.startActivity(AccountSdkBindActivity.createIntent(context, BindUIMode.CANCEL_AND_BIND,
                new AccountSdkBindDataBean(), "0", true, true));
    }
}
