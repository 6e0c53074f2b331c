/*
 * Loads rows and row counts for the model class that subclasses supply through getModelClass(),
 * driven by PagingParams. Queries the parameters mark as spanning more than one table go through
 * ActiveJDBC's Paginator. All others use ModelDelegate queries with order, limit and offset
 * applied to a LazyList. Requested associations are eager-loaded before the list is materialised.
 */
package core.javalite.controllers;

import com.google.common.base.Strings;

import core.io.model.PagingParams;

import org.javalite.activejdbc.LazyList;
import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.ModelDelegate;
import org.javalite.activejdbc.Paginator;

/**
 * CoreController, provide get items attribute with Javalite Model Class
 */
public abstract class CoreController extends CommonController {
	public final LazyList<? extends Model> getItems(PagingParams params) throws Exception {
		// Throws an exception without a message when the subclass has no model class.
		if (this.getModelClass() == null) {
			throw (new Exception());
		}

		// Using Params
		LazyList<? extends Model> result;
		String filter = params.filterQuery();
		Object[] filterParams = params.filterParams();
		String orderBy = params.orderBy();
		Long limit = params.limit();
		Long offset = params.offset();

		// Initialize List result
		if (params.isQueryMoreThanOneTable()) {
			result = getItemsWithPaginator(filter, filterParams, orderBy, limit, offset);
		} else {
			result = getItemsWithoutPaginator(filter, filterParams, orderBy, limit, offset);
		}

		if (params.classes() != null) {
			// Eager-loads the association classes named by the parameters onto the same result
			// list.
			result = result.include(params.classes());
		}

		// load() executes the query now rather than when the caller first iterates.
		return result.load();
	}

	public final Long getTotalItems(PagingParams params) throws Exception {
		if (this.getModelClass() == null) {
			throw (new Exception());
		}

		// Using Params
		String filter = params.filterQuery();
		Object[] param = params.filterParams();

		// Initialize List result
		if (params.isQueryMoreThanOneTable()) {
			return getTotalItemsWithPaginator(filter, param);
		} else {
			return getTotalItemsWithoutPaginator(filter, param);
		}
	}

	public abstract Class<? extends Model> getModelClass();

	private LazyList<? extends Model> getItemsWithPaginator(String filter, Object[] filterParams, String orderBy, Long limit, Long offset) {
		Paginator<? extends Model> paginator;

		if (filterParams != null && filterParams.length >= 0) {
			// With the Paginator, limit is the page size and must not be null.
			paginator = new Paginator<Model>(getModelClass(), limit.intValue(), filter, filterParams);
		} else {
			paginator = new Paginator<Model>(getModelClass(), limit.intValue(), filter);
		}

		if (!Strings.isNullOrEmpty(orderBy)) {
			paginator.orderBy(orderBy);
		}

		// Offset is treated as a zero-based page index. Offset 0 fetches page 1, and offset 2
		// fetches page 3 of limit rows each.
		return paginator.getPage(offset.intValue() + 1);
	}

	@SuppressWarnings("rawtypes")
	private LazyList<? extends Model> getItemsWithoutPaginator(String filter, Object[] filterParams, String orderBy, Long limit, Long offset) {
		LazyList result;

		if (!Strings.isNullOrEmpty(filter)) {
			if (filterParams != null && filterParams.length >= 0) {
				// Only a filter that starts with lowercase "select " is run as a full SQL
				// statement. Anything else is used as a WHERE clause.
				if (filter.startsWith("select ")) {
					result = ModelDelegate.findBySql(getModelClass(), filter, filterParams);
				} else {
					result = ModelDelegate.where(getModelClass(), filter, filterParams);
				}
			} else {
				if (filter.startsWith("select ")) {
					result = ModelDelegate.findBySql(getModelClass(), filter);
				} else {
					result = ModelDelegate.where(getModelClass(), filter);
				}
			}
		} else {
			// With no filter, every row of the table is selected.
			result = ModelDelegate.findAll(getModelClass());
		}

		if (!Strings.isNullOrEmpty(orderBy)) {
			result = result.orderBy(orderBy);
		}

		if (limit != null && offset != null) {
			// Offset is a page index multiplied by limit. With limit 10 and offset 2, 20 rows are
			// skipped and rows 21 to 30 are returned. Paging applies only when both values are
			// present.
			result = result.limit(limit.intValue()).offset(limit.intValue() * offset.intValue());
		}

		return result;
	}

	private Long getTotalItemsWithPaginator(String filter, Object[] filterParams) {
		Paginator<? extends Model> paginator;

		if (filterParams != null && filterParams.length >= 0) {
			// A page size of 1 is enough because only getCount() is used.
			paginator = new Paginator<Model>(getModelClass(), 1, filter, filterParams);
		} else {
			paginator = new Paginator<Model>(getModelClass(), 1, filter);
		}

		return paginator.getCount();
	}

	private Long getTotalItemsWithoutPaginator(String filter, Object[] filterParams) {
		if (!Strings.isNullOrEmpty(filter)) {

			if (filterParams != null && filterParams.length >= 0) {
				return ModelDelegate.count(getModelClass(), filter, filterParams);
			} else {
				return ModelDelegate.count(getModelClass(), filter);
			}
		} else {
			return ModelDelegate.count(getModelClass());
		}
	}
}
