/*
 * Shows a list of address entries, each with a username and a section letter, or one empty-state
 * row when the list is empty. getItemCount and getItemViewType agree on the empty case: an empty
 * list reports one row of type 101, so the empty layout is inflated instead of an entry. While
 * binding an entry, a linear scan finds the first entry whose sort letters start with the same
 * character. Only that first entry shows the letter header, so entries need to be grouped by
 * letter for each header to appear once.
 */
package cn.bratetra.hunan_peats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.adapter.holder.EmptyViewHolder;
import cn.bratetra.hunan_peats.entity.AddressListEntity;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    /**
     * Stored as given, so later changes the caller makes to this list show after a notify call.
     */
    private List<AddressListEntity> addressList;

    private Context context;

    public AddressListAdapter(List<AddressListEntity> addressList) {
        this.addressList = addressList;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the empty view at position 0 can be shown;
        // getItemViewType returns 101 for it.
        if (addressList.size() == 0) {
            return 1;
        }
        return addressList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Cached from the first parent and reused for every later inflation.
        if (context == null) {
            context = parent.getContext();
        }
        // 100: 普通条目, 101: 空数据
        if (viewType == 100) {
            View v = LayoutInflater.from(context).inflate(R.layout.rlv_address_list_item, parent, false);
            return new AddressViewHolder(v);
        } else if (viewType == 101) {
            View v = LayoutInflater.from(context).inflate(R.layout.rlv_empty_item, parent, false);
            return new EmptyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;
            addressHolder.usernameText.setText(addressList.get(position).getUsername());
            //根据position获取分类的首字母的Char ascii值
            int section = getSortLetterChar(position);
            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                // Example: with sort letters A, A, B, position 1 finds the first A at index 0 and
                // hides its header, while position 2 finds the first B at index 2 and shows it.
                addressHolder.catalogText.setVisibility(View.VISIBLE);
                addressHolder.catalogText.setText(addressList.get(position).getSortLetters());
            } else {
                addressHolder.catalogText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (addressList.size() == 0) {
            return 101;
        }
        return 100;
    }

    /**
     * 获取sortString的char ascii值
     */
    private int getSortLetterChar(int position) {
        return addressList.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < addressList.size(); i++) {
            AddressListEntity entity = addressList.get(i);
            //获取到每个实体类的首字母
            String sortStr = entity.getSortLetters();
            //获取首字母的char ascii
            char firstChar = sortStr.toUpperCase().charAt(0);
            // The uppercased first character is compared as a char code with the value passed in,
            // and the first match wins.
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // -1 matches no row position, so the caller's check fails and the header stays hidden.
        return -1;
    }

    /**
     * Holds the section-letter and username views of one entry row, looked up once when the row is
     * created.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView catalogText;
        TextView usernameText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            catalogText = (TextView) itemView.findViewById(R.id.tv_catalog);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
