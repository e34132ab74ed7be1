/*
 * Uploads the stored location points of one track to the server in pages of up to 100. upLoad
 * loads the LocPntEntity rows with the given uid into m_list and sends the first page. After the
 * server accepts a page, the caller must invoke onUploadPntSuccess. That method deletes the sent
 * rows from the database and the list, then posts a message whose handler sends the next page.
 * Sent points leave the front of m_list, so each page is taken from its start, while index only
 * counts pages against m_listPageNum.
 */
package cn.bratetra.hunan_peats.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.bratetra.hunan_peats.entity.InputLocPntEntity;
import cn.bratetra.hunan_peats.entity.InputLocPoints;
import cn.bratetra.hunan_peats.entity.LocPntEntity;
import cn.bratetra.hunan_peats.entity.LocPntEntity_Table;
import cn.bratetra.hunan_peats.messaging.NetRepository;

import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class UploadLocUtil {

    private final String TAG = "TAG";

    private Context m_context;

    private String mUsername;

    List<LocPntEntity> m_list ;
    private List<LocPntEntity> m_tempLocLst;
    private List<String> m_uuids;

    private boolean m_isUploadHistory;

    /**
     * lengthtag is the page size, m_listPageNum the page count set in upLoad, and index the page
     * about to be sent.
     */
    private int lengthtag = 100, m_listPageNum = 0, index = 0;

    private long mUuid;

    private int mCoordinateType = 1, mSequenceLineID = 0;

    private List<TraceLocation> mTraceList;

    private int mDelSize;

    private LBSTraceClient mTraceClient;

    public UploadLocUtil(Context context,String username){
        this.m_context = context;
        this.mUsername = username;
        m_list = new ArrayList<LocPntEntity>();
        mTraceList = new ArrayList<TraceLocation>();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it. The next page is
     * therefore sent on that thread through the message queue rather than by a nested call.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            index= (int) msg.obj;
            uploadLocEntity(lengthtag);
        }
    };

    /**
     * Nothing is sent once index reaches m_listPageNum. Null points in the batch are skipped, and
     * mDelSize keeps the batch size so onUploadPntSuccess knows how many leading points to delete.
     */
    private void uploadLocEntity(int pageSize) {
        if (index< m_listPageNum){
            int pointCount = (pageSize > m_list.size()) ? (m_list.size()) : (pageSize);
            mDelSize = pointCount;
            List<InputLocPntEntity> locPntEntityList=new ArrayList<>();
            for(int i=0; i < pointCount; i++){
                LocPntEntity locPnt = m_list.get(i);
                if(locPnt != null) {
                    InputLocPntEntity loc = new InputLocPntEntity();
                    loc.setId(mUuid);
                    loc.setAppid(HttpURLPath.APP_ID);
                    InputLocPntEntity.PointBean pointBean = new InputLocPntEntity.PointBean(locPnt.latitude, locPnt.longitude);
                    loc.setPoint(pointBean);
                    loc.setTimestamp(locPnt.timestamp);
                    loc.setEquipment(mUsername);
                    locPntEntityList.add(loc);
                }
            }
            if(locPntEntityList.size() > 0){
                InputLocPoints inputLocPoints=new InputLocPoints();
                inputLocPoints.points=new ArrayList();
                inputLocPoints.points.addAll(locPntEntityList);
                String point = DataSerializer.getInstance().serialize(inputLocPoints);
                NetRepository.getInstance().uploadPoint(point);

            }
        }
    }

    public void onUploadPntSuccess() {

            if (m_list != null){
                // Going backwards keeps the positions still to visit from shifting as entries are
                // removed.
                for(int i=mDelSize-1; i >= 0; i--){
                    if( i < m_list.size()) {
                        LocPntEntity locPnt = m_list.get(i);
                        if (locPnt != null) {
                            locPnt.delete();
                            m_list.remove(locPnt);
                        }
                    }
                }
                // With 250 points there are 3 pages of 100, 100 and 50. The third success sets
                // index to 3, and the handler's call then sends nothing.
                index++;
                Message msg = new Message();
                msg.what = 0;
                msg.obj = index;
                mHandle.sendMessage(msg);
            }

    }

    public void upLoad(long uuid){
        mUuid = uuid;
        // 每轮从第一页起
        index = 0;
        if(mUuid < 0){
            return;
        }
        //上传轨迹查询uid的点
        m_list = SQLite.select().from(LocPntEntity.class).where(LocPntEntity_Table.uid.eq(uuid)).queryList();
        if (m_list.size() > lengthtag ) {
            m_listPageNum = (int) Math.ceil((double) m_list.size() / (double) lengthtag);
            uploadLocEntity(lengthtag);
        }else {
            // An empty result still makes one page, but it builds no batch and sends no request.
            m_listPageNum = 1;
            uploadLocEntity(m_list.size());
        }
    }

}
