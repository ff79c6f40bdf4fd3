/*
 * The contract for objects that render an update statement as SQL text with a given wrapping
 * profile.
 */
package code.nextgen.sqlibrary.model.statement;

import code.nextgen.sqlibrary.model.utils.SQLWrappingProfile;

public interface UpdateBuilder {
	
	public String buildUpdate(SQLWrappingProfile profile);
	
}
