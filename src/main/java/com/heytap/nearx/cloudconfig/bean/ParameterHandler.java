package com.heytap.nearx.cloudconfig.bean;

/**
 * Puts one method argument into a query as a selection on a data column. A null argument selects
 * nothing.
 */
public abstract class ParameterHandler {
    final String column;

    ParameterHandler(int column) {
        // The map key is the column number in decimal: column 3 becomes "3".
        this.column = String.valueOf(column);
    }

    public abstract void apply(QueryParams params, Object value);

    /** The column equals the argument (primary query). */
    public static final class Equal extends ParameterHandler {
        public Equal(int column) {
            super(column);
        }

        @Override
        public void apply(QueryParams params, Object value) {
            if (value != null) {
                // Only toString() is stored; a second parameter on the same column overwrites the
                // first one's value.
                params.getQuery().put(column, value.toString());
            }
        }
    }

    /** The column contains the argument (secondary query, LIKE). */
    public static final class Like extends ParameterHandler {
        public Like(int column) {
            super(column);
        }

        @Override
        public void apply(QueryParams params, Object value) {
            if (value != null) {
                // LIKE selections go to the headers map, the one secondaryQuery returns.
                params.getHeaders().put(column, value.toString());
            }
        }
    }
}
