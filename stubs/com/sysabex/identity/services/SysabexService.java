/*
 * Stand-in for the Sysabex Hub app (package com.sysabex.identity), which can't be had here. It is
 * the service that Sysabex.startUtService binds: it decodes each transaction the SDK sends with the
 * SDK's own classes, keeps what arrived in order, and answers the SDK through the broadcast that
 * Sysabex listens to. It runs on Robolectric's phone, for the example and the tests.
 */
package com.sysabex.identity.services;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.db.model.Screenshot;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LogData;
import com.sysabex.common.transactions.TransactionConverter;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.common.utils.UtServiceFilters;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class SysabexService extends Service {

    public static final String HUB_PACKAGE = "com.sysabex.identity";

    /**
     * One transaction that reached the Hub: its code and what was decoded from it, in wire order.
     */
    public static final class Received {
        public final TransactCode code;
        public final List<Object> values;

        Received(TransactCode code, List<Object> values) {
            this.code = code;
            this.values = values;
        }

        @Override
        public String toString() {
            StringBuilder line = new StringBuilder(code.name());
            for (Object value : values) {
                line.append(' ').append(describe(value));
            }
            return line.toString();
        }
    }

    private final List<Received> mReceived = new CopyOnWriteArrayList<>();

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            TransactCode transactCode = TransactCode.valueOf(code);
            mReceived.add(new Received(transactCode, read(transactCode, data)));

            if (transactCode == TransactCode.TAKE_SCREENSHOT) {
                send(UtServiceFilters.SCREENSHOT, null);
            }
            return true;
        }
    };

    /**
     * Puts the Hub on Robolectric's phone: installs its package, creates this service and hands
     * its binder to whoever binds the service's component.
     */
    public static SysabexService install(Application app) {
        PackageInfo hub = new PackageInfo();
        hub.packageName = HUB_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(hub);

        SysabexService service = Robolectric.setupService(SysabexService.class);
        ComponentName component = new ComponentName(HUB_PACKAGE, SysabexService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
        return service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public List<Received> received() {
        return mReceived;
    }

    public List<Received> received(TransactCode code) {
        List<Received> result = new ArrayList<>();
        for (Received received : mReceived) {
            if (received.code == code) {
                result.add(received);
            }
        }
        return result;
    }

    /**
     * The Hub's user asks the app for an issue.
     */
    public void requestIssue() {
        send(UtServiceFilters.ISSUE, null);
    }

    public void startRecord(String appId) {
        send(UtServiceFilters.START_RECORD, appId);
    }

    public void stopRecord(String appId) {
        send(UtServiceFilters.STOP_RECORD, appId);
    }

    private void send(String extra, String appId) {
        Intent intent = new Intent(UtServiceFilters.UT_SERVICE_ACTION);
        intent.putExtra(extra, true);
        if (appId != null) {
            intent.putExtra(UtServiceFilters.APP_ID, appId);
        }
        sendBroadcast(intent);
    }

    /**
     * Reads each code exactly as Sysabex.UtServiceConnection writes it.
     */
    private List<Object> read(TransactCode code, Parcel data) {
        switch (code) {
            case PACKAGE_INFO_V2:
                return Arrays.asList(TransactionConverter.toPackageInfo(data.readString()), data.readInt(), data.readString());
            case INIT_CHANGED_V2:
                return Arrays.asList(TransactionConverter.toInitData(data.readString()), data.readInt());
            case LOGS_V2:
                return Arrays.asList(data.readString(), data.createTypedArrayList(LogData.CREATOR));
            case SCREENSHOT_SAVED:
                return Arrays.asList(data.readString());
            case VIDEO_RECORDED:
                return Arrays.asList(data.readString(), data.readParcelable(Screenshot.class.getClassLoader()));
            case CRASH_V2:
                return Arrays.asList(data.readValue(getClass().getClassLoader()), data.readString(),
                        TransactionConverter.toExtraDataMap(data.readString()), data.readString(), data.readString());
            case ISSUE_V2:
                return Arrays.asList(TransactionConverter.toExtraDataMap(data.readString()));
            case IDLE:
            case UNIDLE:
                return Arrays.asList(data.readString());
            default:
                // TAKE_SCREENSHOT, OPEN_UT_PAGE, HIDE_UT_PAGE and TERMINATE carry nothing.
                return Collections.emptyList();
        }
    }

    private static String describe(Object value) {
        if (value instanceof com.sysabex.common.models.PackageInfo) {
            return TransactionConverter.toJson((com.sysabex.common.models.PackageInfo) value);
        }
        if (value instanceof InitData) {
            return TransactionConverter.toJson((InitData) value);
        }
        if (value instanceof ExtraDataMap) {
            return TransactionConverter.toJson((ExtraDataMap) value);
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(describe(item));
            }
            return items.toString();
        }
        if (value instanceof LogData) {
            return ((LogData) value).getLevel() + ":" + ((LogData) value).getMessage();
        }
        if (value instanceof Screenshot) {
            Screenshot screenshot = (Screenshot) value;
            return screenshot.getPath() + " " + screenshot.getSize() + "B " + screenshot.getWidth() + "x" + screenshot.getHeight();
        }
        return String.valueOf(value);
    }
}
