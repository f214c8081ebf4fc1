/*
 * A Room insertion adapter that writes one Selection row into selections. The statement comes from
 * createQuery, and bind fills its three placeholders for each entity.
 */
package app.migration2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvarel.vpn.service.data.Selection;
import com.pelvarel.vpn.service.data.SelectionDao_Impl;

/**
 * Insert adapter for the selections table; a new choice for a group replaces the old one.
 */
public final class SelectionInsertAdapter extends EntityInsertionAdapter {
    public final SelectionDao_Impl dao;

    public SelectionInsertAdapter(SelectionDao_Impl selectionDao_Impl, RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = selectionDao_Impl;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `selections` (`uuid`,`proxy`,`selected`) VALUES (?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object object) {
        Selection selection = (Selection) object;
        // Placeholder indexes start at 1 and follow the column order uuid, proxy, selected. The
        // UUID is bound as text made by the DAO's converter.
        stmt.bindString(1, dao.__converters.fromUUID(selection.getUuid()));
        stmt.bindString(2, selection.getProxy());
        stmt.bindString(3, selection.getSelected());
    }
}
