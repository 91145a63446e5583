/*
 * Holds the shared string keys, literal values and integer codes that the program's other classes
 * read by name; it has no methods, no mutable state and no required call order. Every field is a
 * public static final String or int set from a literal, so each is a compile-time constant that
 * the Java compiler copies into each class that reads it, and a changed value reaches those
 * classes only after they are recompiled. Strings compare by exact, case-sensitive text, and many
 * keys here come in several casings, so each casing is a separate key. Several integer codes from
 * different groups share a value, which matters wherever codes from two groups meet in one
 * comparison or switch.
 */
package com.calvodex.sdp.ondemand.util;

/**
 * Public and not final, with the implicit public no-argument constructor, so nothing stops it
 * being instantiated or extended, though every member is static and is read through the class
 * name.
 */
public class IntentKeys {

    public static final String ASSIGN = "ASSIGN";
	public static final String REPLY = "REPLY";	
	/**
	 * The value mixes cases ("selected_workerOrderIds"), so a lookup must reproduce that exact
	 * casing; a lowercased or uppercased form finds nothing.
	 */
	public static final String SELECTED_IDS = "selected_workerOrderIds";
	
	public static final String AMOUNT = "AMOUNT";
	public static final String UPDATED = "updated";
	public static final String BADGE_COUNT = "badge_count";
	public static final String SAML_URL = "saml_url";
	public static final String OWNER = "OWNER";

	public static final String WORKLOGS = "worklogs";
	public static final String WORKLOG = "worklog";
	/**
	 * This name has no underscore but its value does and is uppercase ("NOTIFICATION_ID"), while
	 * NOTIFICATION_ID further down holds "notification_id"; the two are different keys, so choose
	 * by value, not by how similar the names look.
	 */
	public static final String NOTIFICATIONID = "NOTIFICATION_ID";
	public static final String EMPTY_MESSAGE = "Empty messge";
	public static final String CONDITION = "condition";
	public static final String METAINFO = "metainfo";
	public static final String COMMENT = "comment";
	public static final String MESSAGE = "message";
	public static final String MESSAGES = "messages";
	/**
	 * PUT, POST, GET and DELETE further down hold the uppercase HTTP method tokens; HTTP method
	 * names are case-sensitive, so these values must keep their casing wherever they are sent as
	 * methods.
	 */
	public static final String PUT = "PUT";
	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String FROM_NOTIFICATIONS = "from_notifications";
	public static final String CC="CC";
	/**
	 * TO exists twice, "TO" here and "to" on the next line; equals treats them as different
	 * strings, equalsIgnoreCase treats them as the same.
	 */
	public static final String TO_CAPS="TO";
	public static final String TO_SMALL="to";
	public static final String FROM="FROM";

	public static final String ENCRYPTION_PASSWORD = "Encryption_pw";
	public static final String BOTTOM_SHEET_STATE = "bottom_sheet_state";


    public static final String EXPANDED_VIEW_POSITION = "expanded_view_position";
	public static final String CURRENT_ITEM = "currentItem";
	public static final String PREVIOUS_ITEM = "previousItem";

	public static final String HISTORYTIME = "historyTime";
	public static final String ITEM = "ITEM";
	public static final String SENT_ON = "sent_on";

	public static final String JSON_PARSE_ERROR="JSON_PARSE_ERROR";

	/**
	 * From here on several values hold spaces and title case, such as "Current Action" and "Thread
	 * count"; they are still plain string keys, matched by exact text with the spaces included.
	 */
	public static final String CURRENT_ACTION = "Current Action";
	public static final String TASK_TYPE = "task_type";
	public static final String SWIPED_WORKLOG = "swiped_worklog";
	public static final String SWIPED_WORKLOG_POSITION = "swiped_worklog_position";
	public static final String INPUTDATA_SMALL = "input_data";
	public static final String INCLUDE_THREAD = "INCLUDE_THREAD";
	public static final String INPUTDATA = "INPUT_DATA";
	public static final String THREAD_COUNT = "Thread count";
	public static final String SHOW_LOAD_MORE = "Show Loadmore";
	public static final String REFRESH_REQUESTS = "Refresh Requests";
	public static final String NOTIFICAITON_REFRESH = "Notification Refresh";
	public static final String LIMIT = "LIMIT";
	/**
	 * NO_CAPS and YES_CAPS pair with NO ("no") and YES ("yes") near the end; for example
	 * "YES".equals("yes") is false while "YES".equalsIgnoreCase("yes") is true, so the comparison
	 * method decides whether one constant covers both.
	 */
	public static final String NO_CAPS = "NO";
	public static final String YES_CAPS = "YES";
	public static final String ISFETCHED = "ISFETCHED";
	public static final String ASSET = "ASSET";
	/**
	 * Unlike the short token-style keys around it, this value is a full English sentence, so any
	 * check against it must match the whole sentence, spaces included.
	 */
	public static final String INVALID_REQUEST = "Invalid input for RequestID";
	public static final String BULK_ACTIONS = "Bulk Actions";
	public static final String CHANGE_VIEW = "Change View";
	public static final String CURRENT_GROUP = "current_group";
	public static final String CURRENT_POSITION = "current_position";
	public static final String CURRENT_CHILD = "current_child";
	public static final String EXPAND_STATE = "Expand State";
	public static final String GET_SUMMARY = "Get Summary";
	public static final String GET_HISTORY = "Get History";
	public static final String GET_REQUESTS = "Get Requests";
	public static final String GET_FILTERS = "Get Filters";
	public static final String APP_NAME = "sdpondemand";
	public static final String ADD_NOTE = "Add Note";
	public static final String ADD_REQUEST = "Add Request";
	public static final String EDIT_REQUEST = "Edit Request";
	public static final String GET_REQUEST_FIELDS = "Get Request Fields";
	public static final String FEEDBACK = "Feedback";
	public static final String MARK_AS_READ = "Mark us read";
	public static final String ALL_SITES_KEY = "All Sites";
	/**
	 * The key and the display text differ: the key has two leading underscores and an underscore
	 * between the words, the value has a space. For example "__All_Technicians".equals("All
	 * Technicians") is false, so one cannot stand in for the other.
	 */
	public static final String ALL_TECH_KEY = "__All_Technicians";
	public static final String ALL_TECH_VALUE = "All Technicians";
	public static final String SHOW_AUTONOTIFICATIONS = "ShowAutoNotifications";
	public static final String GROUP_SMALL = "group";
	public static final String TECHNICIAN = "TECHNICIAN";
	public static final String MANDATORY = "MANDATORY";
	public static final String ALLOWED_VALUES = "allowed_values";
	public static final String DEFAULTVALUE = "DEFAULT VALUE";
	/**
	 * A single hyphen, not an empty string: "-".isEmpty() is false, so a value replaced by this
	 * fallback no longer counts as empty in later isEmpty or length checks.
	 */
	public static final String EMPTY_STRING_FALLBACK = "-";
	public static final String SHOW_HOUR = "show_hour";
	public static final String STATUS_CAPS = "STATUS";
	public static final String PRIORITY = "PRIORITY";
	public static final String NOTESDATE = "NOTESDATE";
	public static final String PHONE = "PHONE";
	public static final String MOBILE = "MOBILE";
	public static final String REQUESTER_SITE = "requester_site"; 
	/**
	 * Holds camelCase "hasMoreRows"; HAS_MORE_ROWS further down holds snake_case "has_more_rows",
	 * and the two never match each other.
	 */
	public static final String HASMOREROWS="hasMoreRows";
	public static final String HEADERID="headerId";
	public static final String HEADERMONTH="headerMonth";
	public static final String HEADERDAY="headerDay";
	public static final String REQUESTID="REQUESTID";
	/**
	 * AUTHTOKEN and OAUTHTOKEN each come in an uppercase form and a lowercase _KEY form
	 * ("AUTHTOKEN" and "authtoken"); the four values are all distinct strings.
	 */
	public static final String AUTHTOKEN = "AUTHTOKEN";
	public static final String AUTHTOKEN_KEY = "authtoken";
	public static final String OAUTHTOKEN = "OAUTHTOKEN";
	public static final String OAUTHTOKEN_KEY = "oauthtoken";
	public static final String USERNAME = "USERNAME";
	public static final String IS_DEFAULT_PORTAL = "is_default";
	public static final String PORTALS = "portals";
	public static final String LOGO_URL = "logo_url";
	public static final String SERVER = "server";
	public static final String SCHEME = "scheme";
	public static final String PORT = "port";
	

    /**
     * The name reads SCHDULED but the value spells "SCHEDULEDTIME", so a text search for one
     * spelling misses the other; SCHDULED_STATUS and SCHDULED_STATUS_DIALOG further down follow
     * the same pattern.
     */
    public static final String SCHDULED_TIME = "SCHEDULEDTIME";
	
	public static final String TIMER_STATUS = "TIMER_STATUS";
	public static final String ACTUAL_END_TIME= "actual_end_time";
	public static final String ACTUAL_START_TIME = "actual_start_time";
	public static final String SCHEDULED_END_TIME = "scheduled_end_time";
	public static final String SCHEDULED_START_TIME="scheduled_start_time";
	/**
	 * These values contain a space ("OLD WORKHOURS", "OLD WORKMINUTES", and "OLD TOTALCOST"
	 * below), so they differ from WORKHOURS_CAPS and TOTALCOST with "OLD " prefixed.
	 */
	public static final String OLD_WORKHOURS = "OLD WORKHOURS";
	public static final String OLD_WORKMINUTES = "OLD WORKMINUTES";
	public static final String EXISTING_REQUESTER = "EXISTING REQUESTER";
	public static final String ADD_FIRST_RESPONSE = "add_first_response";
	public static final String STATE = "state";
	public static final String STATUS = "status";
	public static final String STATUS_CODE = "status_code";
	public static final String DISPLAY_ID = "display_id";
	public static final String DISPLAY_VALUE = "display_value";
	public static final String ESTIMATED_EFFORT_DAYS = "estimated_effort_days";
	public static final String ESTIMATED_EFFORT_HOURS = "estimated_effort_hours";
	public static final String ESTIMATED_EFFORT_MINUTES = "estimated_effort_minutes";
	public static final String ADDITIONAL_COST = "additional_cost";
	public static final String OLD_TOTALCOST = "OLD TOTALCOST";

    public static final String FIELD_SMALL = "field";
    public static final String TEMPLATE_NAME = "template_name";
    /**
     * Three separate keys share one word in three casings: "DETAILS", "Details" and "details" on
     * the lines below; the same split applies to DESCRIPTION, FIELDS and NAME.
     */
    public static final String DETAILS_ALL_CAPS = "DETAILS";
    public static final String DETAILS_CAPS = "Details";
    public static final String DESCRIPTION_SMALL = "description";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String DETAILS = "details";
    public static final String ID_SMALL = "id";
    public static final String FIELDS_SMALL = "fields";
    public static final String FIELDS = "FIELDS";
    public static final String NAME_SMALL = "name";
    public static final String NAME = "NAME";

    public static final String SUBJECT = "SUBJECT";
    public static final String REQUESTER = "requester";
    public static final String TIME = "TIME";
    public static final String REQUESTER_CAPS = "REQUESTER";
    public static final String TYPE_SMALL = "type";
    public static final String CATEGORY = "CATEGORY";
    public static final String SITE_SMALL = "site";
    public static final String TECHNICIAN_NAME = "technician_name";
    public static final String GROUP_NAME = "group_name";
    public static final String SITE_CAPS = "SITE";
    /**
     * "subCategory" is camelCase, while SUBCATEGORY_CAPS on the next line is "SUBCATEGORY"; the
     * pair are distinct keys.
     */
    public static final String SUBCATEGORY = "subCategory";
    public static final String SUBCATEGORY_CAPS = "SUBCATEGORY";
    public static final String SIZE = "size";
	public static final String TECHNICIAN_VIEW_SHOWING = "technician_view_showing";
	public static final String SEARCHSTRING = "SEARCHSTRING";
	public static final String REQUEST_SMALL = "request";
	public static final String NOOFROWS = "NOOFROWS";
	public static final String TECHNICIANS_SMALL = "technicians";
	public static final String GROUPS_SMALL = "groups";
	public static final String APPROVER = "approver";
	public static final String APPROVAL_TYPE = "approval_type";
	public static final String APPROVALS = "approvals";

	/**
	 * The name says approval but the value is just the plural "changes", next to CHANGE_SMALL's
	 * singular "change".
	 */
	public static final String APPROVAL_CHANGES = "changes";
	public static final String CHANGE_SMALL = "change";
	public static final String APPROVAL_SMALL = "approval";
	public static final String APPROVAL_LEVEL_SMALL = "approval_level";
	/**
	 * An int code, not a string key. 8 is also the value of ACTION_PICKUP, and
	 * SECONDARY_ACTION_FRAGMENT's 5 is also ACTION_HISTORY's, so these cannot be told apart by
	 * value.
	 */
	public static final int ACTIVITY = 8;
	public static final int SECONDARY_ACTION_FRAGMENT = 5;
	public static final String SHOWING_MENU = "Showing Menu";
    public static final String PREVIOUS_SWIPE_MODE = "Previous_Swipe_Mode";
	public static final String ORIENTATION = "orientation";
	public static final String ORIENTATION_CHANGED = "orientation_changed";

	/**
	 * 0 is also EDIT_COMMENT's value, so a 0 alone does not show which of the two was meant.
	 */
	public static final int SKIP_ENTRY = 0;
	public static final String NONE = "None";
    /**
     * 1000 is shared with RESULT_OK and MAX_INPUT_LENGTH, so a comparison against any one of the
     * three matches the others as well.
     */
    public static final int TYPE_FOOTER = 1000;
	public static final String IS_SEARCH_FILTERS_SHOWN = "is_search_filters_shown";
	public static final String SEARCH_FIELDS = "search_fields";
	public static final String SEARCH_TEXT = "search_text";
	public static final String FETCH_DATA = "fetch_data";
	public static final String HAS_NOTES = "has_notes";
	public static final String HAS_ATTACHMENTS = "has_attachments";
	public static final String EMAIL_ID = "email_id";
	public static final String REJECT = "reject";

	public static final String IS_FROM_NOTIFICATION_PANEL = "is_from_notification_panel";
	public static final String IS_FROM_SCAN_PAGE = "is_from_scan_page";
	public static final String IS_FROM_SCAN_TO_ADD = "is_from_scan_to_add";

    /**
     * The fragment codes run 1 to 5 across the file: MENU_FRAGMENT 1, LIST_FRAGMENT 2,
     * CONTENT_FRAGMENT 3, ACTION_FRAGMENT 4, SECONDARY_ACTION_FRAGMENT 5, with ACTIVITY at 8.
     */
    public static final int MENU_FRAGMENT = 1;

    public static final int CONTENT_FRAGMENT = 3;

	public static final String MODULE = "module";
	public static final String SHOWING_CALL_REQ = "Showing Call Requester";
	public static final String APPROVE = "approve";
	
	public static final String DEFAULT = "DEFAULT";
	public static final String COMPLETEDTIME="COMPLETEDTIME";
    /**
     * ACTION_ codes from here on count up from 1 to 32. ACTION_REQUEST_DETAIL to ACTION_NOTES (1
     * to 4) share values with the fragment codes and with REQ_GALLERY_CODE to REQ_FILE_CODE (1 to
     * 3).
     */
    public static final int ACTION_REQUEST_DETAIL = 1;
    public static final int ACTION_WORKLOG = 2;
    public static final int ACTION_RESOLUTION = 3;
    public static final int ACTION_NOTES =4;
    public static final int REQ_GALLERY_CODE = 1;
    public static final int REQ_CAMERA_CODE = 2;
    public static final int REQ_FILE_CODE = 3;
    
    
    /**
     * 900 is the only RES_ code below 1000; the other RES_ codes fall between 1015 and 1050.
     */
    public static final int RES_RESOLUTION = 900;

    /**
     * 1030 is also REQ_CALL's value, so a result code of 1030 matches both constants.
     */
    public static final int RES_ADD_WORKLOG = 1030;
    public static final int RES_REQUESTVIEW = 1029;
    public static final int ACTION_FRAGMENT = 4;
    public static final int ACTION_HISTORY = 5;
    public static final int ACTION_EDIT = 6;
    public static final String HAS_MORE_ROWS = "has_more_rows";
    
    
    
    public static final String INVALID_TICKET = "INVALID_TICKET";
    public static final int DATE_PICKER = 2;
    public static final String MODE = "mode";
    /**
     * VIEW_MODE 847, EDIT_MODE 487 and ADD_MODE 784 use the same three digits in different orders.
     * All three are distinct from each other and from every other int constant here.
     */
    public static final int VIEW_MODE = 847;
    public static final int EDIT_MODE = 487;
    public static final int ACTION_ASSIGN = 7;
    public static final int ACTION_PICKUP = 8;
    public static final int ACTION_REPLY = 9;
    public static final int ACTION_CLOSE = 10;

    public static final int ACTION_DELETE = 11;

    public static final int ACTION_ADD_WORKLOG = 12;
    public static final int REQ_ADD_WORKLOG = 1008;

    public static final int ACTION_ADD_NOTES = 13;
    public static final int REQ_ADD_NOTE = 1001;
    public static final int ACTION_TEMPLATE_VIEW = 14;

    public static final int ACTION_ATTACHMENT = 15;


    public static final int ACTION_REQUEST_VIEW = 16;

    public static final int ACTION_NOTIFICATION = 17;

    /**
     * ACTION_MERGE and ACTION_ADD both equal 18, so == cannot tell them apart, and a Java switch
     * cannot list both as case labels because duplicate constant labels do not compile.
     */
    public static final int ACTION_MERGE = 18 ;
    public static final int ACTION_ADD = 18;

    /**
     * 19 follows the shared 18 directly; ACTION_ACKNOWLEDGEMENT at 20 and later codes continue the
     * count from here.
     */
    public static final int ACTION_NONE = 19;

    public static final int REQ_ADD_REQUEST = 1023;
    public static final String FROM_REQUEST_DETAILS = "From RequestDetails";
    public static final int ACTION_ACKNOWLEDGEMENT = 20;

    public static final int ACTION_ABOUT = 21;

    public static final String EDIT_ACTION = "edit_action";
    public static final String DELETE_ACTION = "delete_action";
    /**
     * EDIT_COMMENT (0) and DELETE_COMMENT (1, further down) form a two-value pair; 0 is also
     * SKIP_ENTRY.
     */
    public static final int EDIT_COMMENT = 0;
    public static final String EDIT_COMMENT_POSITION = "edit_comment_position";
    public static final String EDIT_COMMENT_ID = "edit_comment_id";
    public static final String EDITED_DATA = "edited_data";

    public static final String TIME_PICKER_DIALOG_SHOWING = "time_picker_dialog_showing";
    public static final String DATE_PICKER_DIALOG_SHOWING = "date_picker_dialog_showing";
    public static final String IS_EDIT_DIALOG_OPEN = "is_edit_dialog_open";
    public static final String IS_DELETE_DIALOG_OPEN = "is_delete_dialog_open";
    public static final String TASK_DETAIL_KEY = "task";
    public static final String TASKS_KEY = "tasks";

    public static final int ACTION_RESTORE = 22;
    public static final String IS_LOGOUT_PENDING = "is_logout_pending";
    public static final String FILTER_BY = "filter_by";
    public static final int ACTION_PRIVACY_POLICY = 23;
    /**
     * A LIKE selection with five positional ? placeholders, bound in order: WORKORDERID, SUBJECT,
     * REQUESTER, PRIORITY, STATUS. Five arguments must be supplied; for a substring match each one
     * carries its own wildcards, for example "%net%" repeated five times. The doubled spaces are
     * harmless to the SQL.
     */
    public static final String DEFAULT_SEARCH_SELECTION_QUERY = "WORKORDERID like ?  OR SUBJECT like ?  OR REQUESTER like ?  OR PRIORITY like ? OR STATUS like ? ";
    public static final String SHOWING_SEARCH_DROPDOWN = "Showing Search Dropdown";
    /**
     * Stored as text, not a number: Double.parseDouble("0.0") gives 0.0, and new BigDecimal("0.0")
     * gives zero with a scale of 1.
     */
    public static final String DEFAULT_CHARGE = "0.0";
    public static final String DATE_TIME = "Date/Time";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String TRASH_REQUESTS_FILTER_ID = "Trash_Requests";
    public static final String TRASHED_REQUEST = "TRASHED_REQUEST";
    public static final String GET_NOTIFICATIONS = "Get Notifications";
    public static final String GET_TECHNICIANS = "Get Technicians";
    public static final String TECHNICIAN_COST_PER_HOUR = "cost_per_hour";
    /**
     * The value starts with a space (" DIALOG TITLE"), which is part of the key; the same text
     * without the leading space is a different key.
     */
    public static final String DIALOG_TITLE = " DIALOG TITLE";
    public static final String DIALOG_CONTENT = "Dialog content";
    public static final String ADD_WORKLOG = "Add Worklog";
    public static final String TEMPLATE_ID = "template_id";
    public static final String LIST_INFO = "list_info";
    public static final String DRAG_DROP_DETAIL = "drag_drop_detail";

    public static final String COMMENTS_CAPS = "COMMENTS";
    public static final String OPERATION = "operation";

    public static final String CLOSECOMMENT = "CLOSECOMMENT";
    public static final String ONHOLD_COMMENTS = "ONHOLDCOMMENTS";
    public static final String SUBJECT_SMALL = "subject";
    public static final String OWNER_SMALL = "owner";
    public static final String GROUP = "GROUP";
    public static final String PRIORITY_SMALL = "priority";
	public static final String PERCENTAGE_COMPLETION = "percentage_completion";
    /**
     * APPROVAL_REQUESTS further down holds the same "requests". Equal string constants are
     * interned, so the two are one String instance and compare equal even with ==.
     */
    public static final String REQUESTS = "requests";
    public static final String REQUESTTEMPLATE = "REQUESTTEMPLATE";
    public static final String FILTERNAME = "FILTERNAME";
    public static final String VIEWID_CAPS = "VIEWID";
    public static final String VIEWNAME_CAPS = "VIEWNAME";
    public static final String VIEWNAME = "viewName";
    public static final String VIEWID = "viewId";
    public static final String LONG_REQUESTID = "LONG_REQUESTID";
    public static final String SUCCESS = "success";
    public static final String LONG_ID = "long_id";
    public static final String FAILED = "failed";
    public static final String OVERDUE = "overdue";
    /**
     * The four-letter text "NULL", not a null reference: a check of value == null is false for it,
     * and only equals("NULL") matches.
     */
    public static final String NULL = "NULL";
    /**
     * Title-case labels with spaces ("Pending Approval", "Approved", "Closed", and
     * DENIED_APPROVALS "Denied" below) must match by exact text.
     */
    public static final String PENDING_APPROVALS = "Pending Approval";
    public static final String APPROVED_APPROVALS = "Approved";
    public static final String CLOSED = "Closed";
    public static final String MODULEID = "MODULEID";
    public static final String NOTESID = "NOTESID";
    public static final String MATCHINGREQUESTS = "MatchingRequests";
    public static final String NONMATCHINGREQUESTS = "NonMatchingRequests";
    public static final String APPROVAL_REQUESTS = "requests";
    public static final String CLOSE_REQUESTS = "Close Requests";
    public static final int TEMP_ID = 10;
    public static final int DROPDOWN = 4;
    public static final String UNKNOWN_ERROR = "Unknown error occured";
    public static final String UNAUTHORISED_ERROR = "UNAUTHORISED";
    public static final String LOGOUT = "logout";

    /**
     * These nine ACTION_ codes take 24 to 32 and are listed out of numeric order; 24 to 32 are
     * each used once, continuing from ACTION_PRIVACY_POLICY at 23.
     */
    public static final int ACTION_ADD_OR_EDIT_TASKS = 31;
    public static final int ACTION_ADD_OR_EDIT_WORKLOGS_SDPOD = 30;
    public static final int ACTION_COMMENTS_VIEW = 28;
    public static final int ACTION_PENDING_APPROVAL_VIEW = 24;
    public static final int ACTION_REQUEST_APPROVALS = 26;
    public static final int ACTION_REQUEST_CONVERSATIONS = 25;
    public static final int ACTION_TASKS = 32;
    public static final int ACTION_TASK_VIEW = 27;
    public static final int ACTION_WORKLOGS_VIEW = 29;
    public static final int ADD_MODE = 784;
    public static final String ALLOWEDVALUES = "ALLOWED VALUES";
    public static final String APPROVAL_ID = "APPROVAL_ID";
    public static final String APPROVAL_LEVEL_ID = "APPROVAL_LEVEL_ID";
    public static final String ASSET_NAMES_LIST = "asset_names_list";
    public static final String ATTACHMENTIDS = "ATTACHMENT_IDS";
    public static final String ATTACHMENTS = "ATTACHMENTS";
    public static final String ATTACHMENTS_SMALL = "attachments";
    public static final String ATTACHMENT_LIST = "Attachment_List";
    public static final String BARCODES_LIST = "barcodes_list";
    public static final String BARCODE_VALUE = "barcode_value";
    public static final String CLOSEACCEPTED = "CLOSEACCEPTED";
    public static final String COMMENTS_FOR = "comments_for";
    public static final String COMMENTS_SMALL = "comments";
    public static final String CONVERSATIONID = "CONVERSATIONID";
    public static final String CONVERSATIONS = "CONVERSATIONS";
    public static final String CONVERSATION_LIST = "Conversation_List";
    public static final String COSTPERHOUR = "COSTPERHOUR";
    public static final String CREATEDTIME = "CREATEDTIME";
    public static final String CREATED_BY = "created_by";
    public static final String CREATED_DATE = "created_date";
    public static final String CREATED_TIME = "created_time";
    public static final String CURRENCY = "CURRENCY";
    public static final String DATETIME = "DATETIME";
    public static final String DATE_PICKER_STATUS = "date_picker_status";
    public static final String DEEPLINK = "DEEPLINK";
    /**
     * The text holds a literal "$ApprovalLink" token and an HTML "<br/>" break; nothing in this
     * class replaces the token, so it stays as written until other code substitutes it.
     */
    public static final String DEFAULT_SUBMIT_APPROVAL_DESCRIPTION = "Your approval is required for a Request to act upon. The details of the Request can be found at $ApprovalLink<br/>";
    public static final String DELETE = "DELETE";
    public static final String DELETED_TIME = "DELETED_TIME";
    public static final int DELETE_COMMENT = 1;
    public static final String DELETE_COMMENT_ID = "delete_comment_id";
    public static final String DELETE_COMMENT_POSITION = "delete_comment_position";
    public static final String DENIED_APPROVALS = "Denied";
    public static final String DESC_ORDER = "desc";
    public static final String DETAIL_1 = "Detail1";
    public static final String DETAIL_2 = "Detail2";
    public static final String DISPLAYNAME = "DISPLAYNAME";
    public static final String DISPLAYNAME_SMALL = "display_name";
    public static final String DUEBYTIME = "DUEBYTIME";
    public static final String EDIT_COMMENT_TEXT = "edit_comment_text";
    /**
     * EDIT_SINGLE_LINE 1, EDIT_MULTI_LINE 3 and EDIT_NUMERIC 7 are int codes; the strings
     * SINGLELINE "Single Line", MULTILINE "Multi Line" and NUMERIC "Numeric" are separate
     * constants with their own values.
     */
    public static final int EDIT_MULTI_LINE = 3;
    public static final int EDIT_NUMERIC = 7;
    public static final int EDIT_SINGLE_LINE = 1;
    public static final String EDIT_TEXT_HINT = "EDIT_TEXT_HINT";
    public static final String END_TIME = "end_time";
    public static final String EXECUTEDTIME = "EXECUTEDTIME";
    /**
     * FALSE is "false" and FALSE_CAPS is "FALSE"; Boolean.parseBoolean ignores case, so both parse
     * to false, but equals keeps them apart.
     */
    public static final String FALSE = "false";
    public static final String FALSE_CAPS = "FALSE";
    public static final String FIELD = "FIELD";
    public static final String FILEID = "FILEID";
    public static final String FILENAME = "FILENAME";
    public static final String FILE_ID = "file_id";
    public static final String FILE_NAME = "file_name";
    public static final String FILTERBY = "FILTERBY";
    public static final String FORWARD = "FORWARD";
    /**
     * 1017 is also RES_ASSIGN_REQUESTS; REFRESH (1018) and LOAD_MORE (1019) follow it in sequence.
     */
    public static final int FRESH = 1017;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String GET_REQUEST_SITES = "Get Request Sites";
    public static final String GET_RESOLUTION = "Get Resolution";
    public static final String GET_TEMPLATES = "Get Templates";
    public static final String GET_TEMPLATE_FIELDS = "Get Template Fields";
    public static final String GROUPID = "GROUPID";
    public static final String GROUPNAME = "GROUPNAME";
    public static final String I18NVALUE = "I18NVALUE";
    public static final String ICON_OPEN = "ICON OPEN";
    public static final String ID = "ID";
    public static final String IMPACTDETAILS = "IMPACTDETAILS";
    public static final String ISOVERDUE = "ISOVERDUE";
    public static final String ISPUBLIC = "ISPUBLIC";
    public static final String IS_FROM_EDIT = "is_from_edit";
    public static final String ITEMLIST = "itemList";
    public static final String ITEM_COUNT = "item_count";
    public static final String JSON_PROPERTIES = "json_properties";
    public static final int LIST_FRAGMENT = 2;
    public static final int LOAD_MORE = 1019;
    public static final String LONGREQUESTID_LIST = "longRequestid_list";
    public static final String MATCHES = "MATCHES";
    /**
     * Three plain limits: 1000 is also RESULT_OK and TYPE_FOOTER, the web limit is 150, and the
     * row limit is 100.
     */
    public static final int MAX_INPUT_LENGTH = 1000;
    public static final int MAX_INPUT_LENGTH_WEB = 150;
    public static final int MAX_ROWS_PER_DATA_QUERY = 100;
    public static final String MSG_TIME = "MSG_TIME";
    public static final String MULTILINE = "Multi Line";
    public static final String MULTIPLE = "multiple";
    public static final String NO = "no";
    public static final String NOTESTEXT = "NOTESTEXT";
    public static final String NOTES_DETAIL = "notes_detail";
    public static final String NOTE_POSITION = "note_position";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_SMALL = "notification";
    public static final String NOTIFICATION_VIEWED = "notification_viewed";
    public static final String NOTIFYTECH = "NOTIFYTECH";
    public static final String NUMERIC = "Numeric";
    public static final String NUMERICFIELD = "Numeric Field";
    public static final String OLDVALUE = "OLD VALUE";
    public static final String OPERATION_CAPS = "OPERATION";
    public static final String OTHER_CHARGE = "other_charge";
    /**
     * PENDING_APPROVAL_FILTER_NAME and REQUEST_APPROVAL_FILTER_NAME further down both hold
     * "filtername", so a lookup under one reads what was stored under the other.
     */
    public static final String PENDING_APPROVAL_FILTER_NAME = "filtername";
    public static final String PHOTO_URL = "photo_url";
    public static final String PREV_SLTD_DATE = "prev_sltd_date";
    public static final String PREV_SLTD_TIME = "prev_sltd_time";
    public static final String PROPERTY_LIST = "Property List";
    public static final String PUBLIC = "public";
    public static final int REFRESH = 1018;
    public static final String REFRESH_STRING = "refresh";
    public static final String REQUEST_APPROVAL_FILTER_NAME = "filtername";
    /**
     * A key/value pair: the key is "requestFrom" and the value it pairs with is
     * "sdpmobilenative_new".
     */
    public static final String REQUEST_FROM_KEY = "requestFrom";
    public static final String REQUEST_FROM_VALUE = "sdpmobilenative_new";
    public static final int REQUEST_TEMPLATE = 11;
    /**
     * Several REQ_ codes have a RES_ partner one higher: REQ_CLOSE_REQUESTS 1014 and
     * RES_CLOSE_REQUESTS 1015, REQ_ASSIGN_REQUESTS 1016 and 1017, REQ_REQUESTVIEW 1028 and
     * RES_REQUESTVIEW 1029. Other pairs, such as REQ_ADD_NOTE 1001 and RES_ADD_NOTE 1050, have no
     * fixed gap.
     */
    public static final int REQ_ASSIGN_REQUESTS = 1016;
    public static final int REQ_CALL = 1030;
    public static final int REQ_CLOSE_REQUESTS = 1014;
    public static final int REQ_EDIT_NOTE = 1004;
    public static final int REQ_REQUESTVIEW = 1028;
    public static final String RESOLUTION = "RESOLUTION";
    public static final String RESPONDEDTIME = "RESPONDEDTIME";
    public static final String RESPONSE_STATUS = "response_status";
    public static final String RESULT = "result";
    public static final String RESULT_DETAIL = "result_detail";
    /**
     * RESULT_FAILED 2994, RESULT_OK 1000 and RESULT_SUCCESS 1990 are distinct from each other,
     * though 1000 is also used by other constants.
     */
    public static final int RESULT_FAILED = 2994;
    public static final int RESULT_OK = 1000;
    public static final int RESULT_SUCCESS = 1990;
    public static final int RES_ADD_NOTE = 1050;
    public static final int RES_ADD_REQUEST = 1033;
    public static final int RES_ASSIGN_REQUESTS = 1017;
    public static final int RES_CLOSE_REQUESTS = 1015;
    public static final String ROLECODE_KEY = "roleCode";
    public static final String ROW_COUNT = "row_count";
    public static final String RTN_END_DATE = "rtn_end_date";
    public static final String RTN_START_DATE = "rtn_start_date";
    public static final String SAVE_ATTACHMENTS = "Save Attachments";
    public static final String SAVE_RESOLUTION = "Save Resolution";
    public static final String SCHDULED_STATUS = "SCHEDULEDSTATUS";
    public static final String SCHDULED_STATUS_DIALOG = "SCHEDULEDSTATUS DIALOG";
    public static final String SCHEDULER_UPDATED_DESC = "Status scheduler updated";
    public static final int SET_DEFAULT_VALUE = 9;
    public static final String SHOWING_ADDNOTE_WINDOW = "Showing AddNote Window";
    public static final String SHOWING_DATE = "Showing Date";
    public static final String SHOWING_DROPDOWN = "Showing Dropdown";
    public static final String SHOWING_HINT = "Showing hint";
    public static final String SHOWING_NOTIFICATIONS = "Showing Notifications";
    public static final String SHOWING_RATE_APP = "Showing Rate App";
    public static final String SHOWING_SEARCH = "Showing Search";
    public static final String SHOWING_SPINNER = "Showing Spinner";
    public static final String SHOWING_TIME = "Showing Time";
    public static final String SHOW_YEAR = "show_year";
    public static final String SINGLELINE = "Single Line";
    public static final String SITE = "Site";
    public static final String SITEID = "SITEID";
    public static final String SITENAME = "SITENAME";
    public static final String SORT_FIELD = "sort_field";
    public static final String SORT_ORDER = "sort_order";
    public static final String SSL = "SSL";
    public static final String STAGE_INDEX = "stage_index";
    public static final String START_INDEX = "start_index";
    public static final String START_TIME = "start_time";
    public static final String TASKS_FOR = "tasks_for";
    public static final String TASKS_ID_LIST = "tasks_id_list";
    public static final String TASK_COMMENT = "task_comment";
    public static final String TASK_ID = "task_id";
    public static final String TASK_RUNNING = "Task Running";
    public static final String TECHNICIANID = "TECHNICIANID";
    public static final String TECHNICIANNAME = "TECHNICIANNAME";
    public static final String TECHNICIANS = "Technicians";
    public static final String TECHNICIAN_LIST = "technician_list";
    public static final String TECH_CHARGE = "tech_charge";
    public static final String TEMPLATEID = "TEMPLATEID";
    public static final String TEMPLATENAME = "TEMPLATENAME";
    /**
     * The standard MIME type for HTML content.
     */
    public static final String TEXT_HTML = "text/html";
    public static final String TIME_SPENT = "time_spent";
    public static final String TITLE = "TITLE";
    public static final String TITLE_SMALL = "title";
    public static final String TOADDRESS = "TOADDRESS";
    public static final String TOTALCOST = "TOTALCOST";
    public static final String TOTAL_CHARGE = "total_charge";
    public static final String TOTAL_CHARGES = "total_charges";
    /**
     * Matches String.valueOf(true) exactly, just as FALSE matches String.valueOf(false).
     */
    public static final String TRUE = "true";
    public static final String TYPE = "TYPE";
    public static final String UDF_FIELDS = "udf_fields";
    /**
     * The standard HTTP header field name; HTTP treats header names case-insensitively, though the
     * string itself keeps this casing.
     */
    public static final String USER_AGENT = "User-Agent";
    public static final String VALUE = "VALUE";
    public static final String VALUE_SMALL = "value";
    public static final String VIEWED = "VIEWED";
    public static final String WORKERORDERID_LIST = "workerorderid_list";
    /**
     * The value "workerOrderId" is camelCase, while WORKORDERID near the end holds "WORKORDERID",
     * the same column name the default search selection query uses.
     */
    public static final String WORKER_ID = "workerOrderId";
    /**
     * The name says WORKHOURS but the value is just "hours", and WORKMINUTES further down holds
     * "minutes"; their _CAPS versions hold "WORKHOURS" and "WORKMINUTES".
     */
    public static final String WORKHOURS = "hours";
    public static final String WORKHOURS_CAPS = "WORKHOURS";
    public static final String WORKLOGS_FOR = "worklogs_for";
    public static final String WORKLOG_DETAIL = "worklog_detail";
    public static final String WORKLOG_ITEM = "worklog_item";
    public static final String WORKLOG_POSITION = "worklog_position";
    public static final String WORKMINUTES = "minutes";
    public static final String WORKMINUTES_CAPS = "WORKMINUTES";
    /**
     * The uppercase form matches the first column named in DEFAULT_SEARCH_SELECTION_QUERY, whose
     * text repeats it.
     */
    public static final String WORKORDERID = "WORKORDERID";
    public static final String YES = "yes";


}
