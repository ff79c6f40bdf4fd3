/*
 * The contract for objects that render a query as SQL text with a given wrapping profile.
 */
package code.nextgen.sqlibrary.model.statement;

import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;

public interface QueryBuilder {
	
	public String buildQuery(SQLWrappingProfile profile);
	
}
