/*
 * Joins conditions left to right with AND or OR in one mutable buffer, and each call returns this
 * for chaining. build wraps the current text in a Condition. No parentheses are added, so SQL
 * precedence applies: a OR b AND c groups b AND c first.
 */
package code.nextgen.sqlibrary.model.utils;

public class ConditionBuilder {
	
	private StringBuilder builder;
	
	public ConditionBuilder(Condition baseCond) {
		builder = new StringBuilder(baseCond.getCondition());
	}
	
	public ConditionBuilder(String baseCond) {
		builder = new StringBuilder(baseCond);
	}
	
	public ConditionBuilder and(Condition nextCond) {
		return and(nextCond.getCondition());
	}
	
	public ConditionBuilder and(String nextCond) {
		builder.append(" AND " + nextCond);
		return this;
	}
	
	public ConditionBuilder or(Condition nextCond) {
		return or(nextCond.getCondition());
	}
	
	public ConditionBuilder or(String nextCond) {
		builder.append(" OR " + nextCond);
		return this;
	}
	
	public Condition build() {
		return Condition.build(builder.toString());
	}
	
}
