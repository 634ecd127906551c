-- Schema of the scheduler server's PostgreSQL database (database "enterprise", schema public).
-- Tables and columns are those named by the SQL in the data managers and by dbmap.xml.
-- Times stored as *_utc are milliseconds since the epoch (bigint).

create table agent_environment_variables (
    id bigserial primary key,
    agent_environment_id bigint,
    automate_schedule_variable_id bigint,
    name text,
    variable text
);

create table agent_environments (
    id bigserial primary key,
    description text,
    encrypted_password text,
    environment_type integer,
    name text,
    referenced_shared_id bigint,
    run_type_option integer,
    user_profile text,
    working_path text
);

create table agent_event_count_rollups (
    id bigserial primary key,
    day bigint,
    directory_type_count bigint default 0,
    file_type_count bigint default 0,
    manual_type_count bigint default 0,
    process_type_count bigint default 0
);

create table agent_event_histories (
    id bigserial primary key,
    agent_group_id bigint,
    agent_group_name text,
    agent_id bigint,
    agent_name text,
    agent_timestamp_utc bigint,
    agent_timezone text,
    description text,
    error_status integer,
    event_data text,
    event_monitor_id bigint,
    event_monitor_name text,
    monitor_type integer,
    name text,
    server_timestamp_utc bigint,
    status text,
    timezone_type text
);

create table agent_event_monitors (
    id bigserial primary key,
    agent_id bigint,
    cycle_time integer,
    days_to_retain integer,
    description text,
    disabled boolean,
    event_monitor_type integer,
    from_time integer,
    name text,
    notification_list_id bigint,
    send_email boolean,
    send_snmp_trap boolean,
    system_defaults_for_event_log_purge boolean,
    target_id bigint,
    target_type text,
    timezone_type text,
    to_time integer
);

-- The file or directory settings (monitor types 101-104, 201-204) and the process settings (301, 302) of the
-- agent event monitor with the same id.
create table agent_event_files (
    id bigint primary key,
    change_date_flag boolean default false,
    decrease_size integer default 0,
    decrease_size_unit integer default 0,
    decreased_flag boolean default false,
    eof_hex_marker text default '',
    eof_test integer default 0,
    eof_text_encoding text default '',
    eof_text_marker text default '',
    file_path text,
    fire_when_decreasing integer default 0,
    fire_when_increasing integer default 0,
    greater_than_flag boolean default false,
    increase_size integer default 0,
    increase_size_unit integer default 0,
    increased_flag boolean default false,
    less_than_flag boolean default false,
    parent_type integer default 1,
    recheck_seconds integer default 0
);

create table agent_event_processes (
    id bigint primary key,
    process_compare integer default 0,
    process_name text default '',
    process_time integer default 0,
    user_compare integer default 0,
    user_name text default ''
);

create table agent_group_agents (
    id bigserial primary key,
    agent_group_id bigint,
    agent_id bigint,
    ignore_in_group integer,
    ignore_until timestamp,
    sequence integer
);

create table agent_groups (
    id bigserial primary key,
    description text,
    group_type integer,
    name text
);

create table agent_return_codes (
    id bigserial primary key
);

create table agents (
    id bigserial primary key,
    allocate_license boolean,
    allow_agent_user_exec boolean,
    connection_match_type integer,
    cpu_info text,
    default_job_queue_id bigint,
    description text,
    hardware_hash text,
    hardware_key text,
    instance_identifier text,
    ip_address text,
    job_shell text,
    license_points integer,
    limit_active_jobs boolean,
    name text,
    notification_list_id bigint,
    operating_system text,
    port integer,
    queues_locked boolean,
    runtime_state integer,
    send_smtp_email boolean,
    send_snmp_trap boolean,
    standby_port_override integer,
    standby_server_override text,
    tier integer,
    time_zone text,
    version text
);

create table audit_field_translations (
    id bigserial primary key,
    auditable_type text,
    field_name text,
    translation_key text
);

create table audit_file_translations (
    id bigserial primary key,
    auditable_type text,
    locale text,
    translation_key text
);

create table audit_lookups (
    id bigserial primary key,
    area text,
    auditable_id bigint,
    auditable_type text,
    key_value text
);

create table audit_value_translations (
    id bigserial primary key,
    audit_field_translation_id bigint,
    special_field integer,
    translation_key text,
    value text
);

create table audits (
    id bigserial primary key,
    action integer,
    auditable_id bigint,
    auditable_type text,
    changes text,
    created_at timestamp,
    username text
);

create table automate_bpa_commands (
    id bigserial primary key,
    automate_command_id text,
    automate_command_name text,
    automate_command_path text,
    automate_command_type integer,
    automate_system_definition_id bigint,
    automate_target_id text,
    automate_target_path text,
    automate_target_type integer,
    command_id bigint,
    run_agent_by_id boolean,
    run_by_id boolean,
    wait_for_completion boolean
);

create table automate_commands (
    id bigserial primary key,
    automate_system_definition_id bigint,
    command_id bigint,
    must_be_enabled boolean,
    run_by_id boolean,
    task_id text,
    task_path text
);

create table automate_schedule_variables (
    id bigserial primary key,
    allow_outside_access boolean,
    calendar_id bigint,
    date_format_code integer,
    dynamic_type integer,
    name text,
    offset_day_type text,
    offset_days integer,
    static_value boolean,
    value text
);

create table automate_system_definitions (
    id bigserial primary key,
    description text,
    encrypted_password text,
    endpoint_url text,
    name text,
    password_salt text,
    status_polling_interval integer,
    system_type integer,
    username text
);

create table basic_runtime_ranges (
    id bigserial primary key,
    job_id bigint,
    runtime_range_begin integer,
    runtime_range_end integer
);

create table basic_runtimes (
    id bigserial primary key,
    job_id bigint,
    runtime integer
);

create table calendars (
    id bigserial primary key,
    description text,
    fiscal boolean,
    name text,
    notify_before_expiration boolean,
    workday_fri boolean,
    workday_mon boolean,
    workday_sat boolean,
    workday_sun boolean,
    workday_thu boolean,
    workday_tue boolean,
    workday_wed boolean
);

create table command_sets (
    id bigserial primary key,
    command_set_type integer,
    description text,
    name text
);

create table commands (
    id bigserial primary key,
    command_set_id bigint,
    command_string text,
    command_type integer,
    error_handling boolean,
    error_handling_retry boolean,
    line_number integer,
    retries_count integer,
    return_code_id bigint,
    wait boolean,
    wait_count integer
);

create table cron_expressions (
    id bigserial primary key,
    day text,
    hour text,
    job_id bigint,
    minute text,
    month text,
    weekday text,
    year text
);

create table current_status_rollups (
    id bigserial primary key,
    auditing boolean,
    history_purge bigint,
    job_queues boolean,
    job_scheduler bigint,
    snmp_monitoring boolean,
    standby_server bigint
);

create table date_objects (
    id bigserial primary key,
    description text,
    name text,
    notify_before_expiration boolean
);

create table day_of_period_runtimes (
    id bigserial primary key,
    day_number integer,
    job_id bigint,
    period_type text,
    runtime integer
);

create table day_of_week_runtime_ranges (
    id bigserial primary key,
    group_number integer,
    job_id bigint,
    runcode_fri text,
    runcode_mon text,
    runcode_sat text,
    runcode_sun text,
    runcode_thu text,
    runcode_tue text,
    runcode_wed text,
    runtime_range_begin integer,
    runtime_range_end integer
);

create table day_of_week_runtimes (
    id bigserial primary key,
    job_id bigint,
    runcode_fri text,
    runcode_mon text,
    runcode_sat text,
    runcode_sun text,
    runcode_thu text,
    runcode_tue text,
    runcode_wed text,
    runtime integer
);

create table dependencies (
    id bigserial primary key,
    conjunction text,
    dependent_job_id bigint,
    keep_status boolean,
    latch_status boolean,
    prereq_object_id bigint,
    prereq_object_type text,
    prereq_type bigint,
    react_to_status text,
    sequence_number integer,
    special_instance_id bigint
);

create table email_target_attachments (
    id bigserial primary key,
    delete_on_sent boolean,
    email_status integer,
    file_name text,
    job_history_id bigint,
    notification_list_id bigint,
    resend boolean
);

create table event_history_xrefs (
    id bigserial primary key,
    description text,
    event_history_id bigint,
    job_history_id bigint,
    name text,
    prereq_type integer
);

create table excluded_jobs (
    id bigserial primary key,
    forecast_definition_id bigint,
    job_id bigint
);

create table file_transfer_systems (
    id bigserial primary key,
    authentication_type integer,
    description text,
    encrypted_password text,
    name text,
    password_salt text,
    port integer,
    private_key_path text,
    system_name text,
    transfer_type integer,
    unknown_host_challenge boolean,
    use_implicit_ftps boolean,
    "user" text
);

create table file_transfers (
    id bigserial primary key,
    agent_file_name text,
    command_id bigint,
    delete_source_file_after_transfer boolean,
    direction integer,
    file_transfer_system_id integer,
    remote_file_name text,
    replace_existing_target_file boolean,
    site_command text,
    transfer_type integer
);

create table fiscal_years (
    id bigserial primary key,
    calendar_id bigint,
    end_of_month_1 text,
    end_of_month_10 text,
    end_of_month_11 text,
    end_of_month_12 text,
    end_of_month_13 text,
    end_of_month_2 text,
    end_of_month_3 text,
    end_of_month_4 text,
    end_of_month_5 text,
    end_of_month_6 text,
    end_of_month_7 text,
    end_of_month_8 text,
    end_of_month_9 text,
    year_begins date,
    year_number integer
);

create table forecast_date_objects (
    id bigserial primary key,
    date_object_id bigint,
    date_object_type integer,
    forecast_schedule_id bigint
);

create table forecast_day_of_period_runtimes (
    id bigserial primary key,
    day_number integer,
    forecast_schedule_id bigint,
    period_type text,
    runtime integer
);

create table forecast_day_of_week_runtimes (
    id bigserial primary key,
    forecast_schedule_id bigint,
    runcode_fri text,
    runcode_mon text,
    runcode_sat text,
    runcode_sun text,
    runcode_thu text,
    runcode_tue text,
    runcode_wed text,
    runtime integer
);

create table forecast_definitions (
    id bigserial primary key,
    created_at timestamp,
    description text,
    duration_option integer,
    duration_time integer,
    exclude_daily_interval_jobs boolean,
    exclude_timed_interval_jobs boolean,
    name text,
    purge_history boolean,
    purge_history_days integer,
    purge_history_with_system_settings boolean,
    starting_date date,
    starting_date_option integer,
    starting_time integer,
    starting_time_option integer,
    updated_at timestamp
);

create table forecast_excluded_jobs (
    id bigserial primary key,
    forecast_id bigint,
    job_id bigint
);

create table forecast_job_runs (
    id bigserial primary key,
    completed_timestamp_utc bigint,
    forecast_id bigint,
    forecast_job_id bigint,
    member_skipped_per_special_instance text,
    queued_duration bigint,
    running_duration bigint,
    scheduled_code text,
    scheduled_timestamp_utc bigint
);

create table forecast_jobs (
    id bigserial primary key,
    agent_group_id bigint,
    agent_group_name text,
    agent_id bigint,
    agent_name text,
    first_schedule_timestamp_utc bigint,
    forecast_id bigint,
    job_id bigint,
    job_name text,
    job_queue_name text,
    last_schedule_timestamp_utc bigint,
    suite_id bigint,
    suite_member_id bigint
);

create table forecast_messages (
    id bigserial primary key,
    forecast_id bigint,
    forecast_object_id bigint,
    forecast_object_type text,
    message text,
    message_type text
);

create table forecast_process_events (
    id bigserial primary key,
    agent_group_id bigint,
    agent_group_name text,
    agent_id bigint,
    created_at_utc bigint,
    estimated_queue_duration text,
    estimated_running_duration text,
    "fetch" text,
    forecast_process_id bigint,
    forecasted_object_id bigint,
    forecasted_object_type text,
    history_id bigint,
    history_type text,
    job_queue_name text,
    job_suite_forecast_process_event_id bigint,
    job_suite_id bigint,
    match_code integer,
    member_skipped_per_special_instance text,
    scheduled_code text,
    scheduled_utc bigint
);

create table forecast_processes (
    id bigserial primary key,
    lockout text,
    regen_timestamp_utc bigint,
    start_timestamp_utc bigint,
    window_end_utc bigint
);

create table forecast_runtimes (
    id bigserial primary key,
    forecast_schedule_id bigint,
    runtime integer
);

create table forecast_schedules (
    id bigserial primary key,
    calendar_id bigint,
    day_type text,
    non_workday_option text,
    parent_id bigint,
    parent_type text,
    schedule_type text
);

create table forecasted_prereqs (
    id bigserial primary key,
    forecast_id bigint,
    forecast_job_run_id bigint,
    occurred_timestamp_utc bigint,
    prereq_agent_id bigint,
    prereq_forecast_job_run_id bigint,
    prereq_object_id bigint,
    prereq_object_type text,
    status integer
);

create table forecasts (
    id bigserial primary key,
    creation_end_timestamp_utc bigint,
    creation_start_timestamp_utc bigint,
    exclude_daily_interval_jobs boolean,
    exclude_timed_interval_jobs boolean,
    forecast_definition_id bigint,
    status integer,
    window_end_timestamp_utc bigint,
    window_start_timestamp_utc bigint
);

create table holidays (
    id bigserial primary key,
    calendar_id bigint,
    holiday date
);

create table ibmi_agent_environments (
    id bigserial primary key,
    accounting_code text,
    current_library text,
    description text,
    initial_asp_group text,
    job_description text,
    job_queue text,
    job_queue_priority integer,
    library_list text,
    message_queue text,
    message_reply text,
    name text,
    output_queue text,
    user_profile text
);

create table import_files (
    id bigserial primary key,
    agent_file_path text,
    agent_id bigint,
    created_at_utc bigint,
    scheduler text,
    server_file_content bytea
);

create table informatica_cloud_commands (
    id bigserial primary key,
    command_id bigint,
    continue_immediately boolean,
    informatica_cloud_server_id bigint,
    task_id text,
    task_name text,
    task_type text
);

create table informatica_cloud_servers (
    id bigserial primary key,
    base_url text,
    description text,
    encrypted_password text,
    initial_polling_attempts integer,
    initial_polling_interval integer,
    name text,
    password_salt text,
    status_polling_interval integer,
    user_email text,
    verbose_logging boolean
);

create table informatica_repositories (
    id bigserial primary key,
    description text,
    encrypted_password text,
    informatica_user text,
    name text,
    password_salt text,
    port integer,
    repository_domain text,
    repository_name text,
    security_domain text,
    system_name text,
    use_https boolean
);

create table informatica_workflow_command_parameters (
    id bigserial primary key,
    informatica_workflow_command_id bigint,
    name text,
    scope text,
    value text
);

create table informatica_workflow_commands (
    id bigserial primary key,
    command_id bigint,
    folder_name text,
    informatica_repository_id bigint,
    integration_service_name text,
    os_user text,
    parameter_file text,
    retrieve_log boolean,
    run_instance_name text,
    run_task boolean,
    task_instance_path text,
    workflow_name text
);

create table job_conditions (
    id bigserial primary key,
    condition_choice boolean,
    condition_data text,
    condition_data1 text,
    condition_type bigint,
    condition_var1 integer,
    condition_var2 integer,
    conjunction text,
    job_id bigint,
    sequence_number integer
);

create table job_date_objects (
    id bigserial primary key,
    date_object_id bigint,
    date_object_type integer,
    job_id bigint
);

create table job_histories (
    id bigserial primary key,
    agent_ended_time_utc bigint,
    agent_environment_type text,
    agent_group_id bigint,
    agent_group_name text,
    agent_id bigint,
    agent_name text,
    agent_started_time_utc bigint,
    agent_timezone text,
    bypass_conditions boolean,
    bypass_job_monitors boolean,
    clear_prereq_status boolean,
    copied_joblog_to_server boolean,
    default_suite_parameters text,
    ended_reason_code text,
    estimated_runtime bigint,
    failed_at_command_sequence integer,
    ibmi_job_name text,
    ibmi_job_number text,
    ibmi_job_user text,
    initiation_code integer,
    initiation_data text,
    job_id bigint,
    job_name text,
    job_parameters text,
    job_priority integer,
    job_queue_id bigint,
    job_queue_name text,
    job_status text,
    job_suite_history_id bigint,
    job_suite_id bigint,
    job_suite_member_instance_id bigint,
    job_suite_member_job_id bigint,
    job_suite_name text,
    job_timezone text,
    manually_started boolean,
    moved_from_scheduled_date_time bigint,
    need_to_check_if_job_run_has_started boolean,
    queue_ended_time_utc bigint,
    react_code integer,
    restart_child_history_id bigint,
    restart_parent_history_id bigint,
    retry_next_time bigint,
    retry_number integer,
    scheduled_time_utc bigint,
    server_ended_time_utc bigint,
    server_initiated_time_utc bigint,
    server_running_time_utc bigint,
    server_submitted_time_utc bigint,
    start_at_command_sequence integer,
    subsequent_submit boolean,
    termination_data text,
    timezone_type text,
    was_missed integer
);

create table job_initiation_count_rollups (
    id bigserial primary key,
    day bigint,
    reactive_count bigint default 0,
    scheduled_count bigint default 0,
    user_initiated_count bigint default 0
);

create table job_monitor_event_count_rollups (
    id bigserial primary key,
    day bigint,
    job_overrun_count bigint default 0,
    job_underrun_count bigint default 0,
    late_start_count bigint default 0
);

create table job_monitor_events (
    id bigserial primary key,
    actions integer,
    agent_group_id bigint,
    agent_group_name text,
    agent_id bigint,
    agent_name text,
    event_action_data text,
    event_detection_time_utc bigint,
    event_type integer,
    job_id bigint,
    job_name text,
    job_run_id bigint,
    job_suite_history_id bigint,
    job_suite_id bigint,
    job_suite_member_job_id bigint,
    job_suite_name text,
    job_type integer,
    notification_list_id bigint,
    scheduled_time_utc bigint
);

create table job_monitors (
    id bigserial primary key,
    agent_id bigint,
    job_completed boolean,
    job_end_time bigint,
    job_history_id bigint,
    job_id bigint,
    job_started boolean,
    job_suite_history_id bigint,
    monitor_option integer,
    monitor_time_utc bigint,
    monitor_type integer,
    scheduled_time_utc bigint,
    start_time_utc bigint
);

create table job_queue_schedule_entries (
    id bigserial primary key,
    description text,
    enabled boolean,
    hold_on_failure boolean,
    job_queue_id bigint,
    limit_active_jobs boolean,
    limit_active_per_agent boolean,
    limiter_enabled boolean,
    limiter_max_active integer,
    limiter_minimum_priority integer,
    max_active_jobs integer,
    max_active_per_agent integer,
    name text,
    start_time bigint,
    valid_friday boolean,
    valid_monday boolean,
    valid_saturday boolean,
    valid_sunday boolean,
    valid_thursday boolean,
    valid_tuesday boolean,
    valid_wednesday boolean
);

create table job_queues (
    id bigserial primary key,
    description text,
    hold_on_failure boolean,
    job_queue_type integer,
    last_updated_info text,
    last_updated_utc bigint,
    limit_active_jobs boolean,
    limit_active_per_agent boolean,
    limiter_enabled boolean,
    limiter_max_active integer,
    limiter_minimum_priority integer,
    max_active_jobs integer,
    max_active_per_agent integer,
    name text,
    next_scheduled_update_utc bigint,
    on_hold boolean,
    target_id bigint
);

create table job_start_end_rollups (
    id bigserial primary key,
    __id__ bigint,
    chunk_start_time bigint,
    end_count bigint default 0,
    start_count bigint default 0,
    submit_count bigint default 0
);

create table job_status_count_rollups (
    id bigserial primary key,
    agent_id bigint,
    canceled_count bigint default 0,
    completed_count bigint default 0,
    day bigint,
    error_count bigint default 0,
    failed_count bigint default 0,
    total_job_runtime bigint
);

create table job_suite_dependencies (
    id bigserial primary key,
    dependency_type integer,
    dependent_member_id bigint,
    prereq_member_id bigint
);

create table job_suite_instance_dependencies (
    id bigserial primary key,
    dependency_type integer,
    dependent_member_id bigint,
    prereq_member_id bigint,
    suite_instance_id bigint
);

create table job_suite_member_jobs (
    id bigserial primary key,
    failed_member_action integer,
    job_suite_id bigint,
    member_job_id bigint,
    required_prereqs integer,
    skip integer,
    skip_matched boolean,
    skip_times integer,
    skip_until timestamp,
    skipped_count integer
);

create table job_suite_member_statuses (
    id bigserial primary key,
    failed_member_action integer,
    job_history_id bigint,
    job_id bigint,
    job_suite_member_job_id bigint,
    required_prereqs integer,
    status text,
    status_time_utc bigint,
    suite_instance_id bigint
);

create table jobs (
    id bigserial primary key,
    agent_environment_id bigint,
    agent_environment_type text,
    calendar_id bigint,
    cancel_notification_list_id bigint,
    command_set_id bigint,
    complete_notification_list_id bigint,
    cond_retry boolean,
    cond_retry_count integer,
    cond_retry_delay integer,
    condition_fail_status integer,
    conditional boolean,
    copy_joblog_to_server boolean,
    created_at timestamp,
    day_count_base_date date,
    day_count_interval integer,
    day_type text,
    default_priority integer,
    description text,
    email_body_canceled text,
    email_body_completed text,
    email_body_failed text,
    email_body_latestart text,
    email_body_member_canceled text,
    email_body_member_failed text,
    email_body_overrun text,
    email_body_retry_wait text,
    email_body_running text,
    email_body_skipped text,
    email_body_submitted text,
    email_body_underrun text,
    email_job_log boolean,
    email_notification_list_id bigint,
    email_subject_canceled text,
    email_subject_completed text,
    email_subject_failed text,
    email_subject_latestart text,
    email_subject_member_canceled text,
    email_subject_member_failed text,
    email_subject_overrun text,
    email_subject_retry_wait text,
    email_subject_running text,
    email_subject_skipped text,
    email_subject_submitted text,
    email_subject_underrun text,
    fail_notification_list_id bigint,
    generate_skipped_history boolean,
    held_count integer,
    hold integer,
    hold_on_failure boolean,
    hold_times integer,
    hold_until timestamp,
    ibmi_job_name text,
    job_history_days_to_keep integer,
    job_history_purge boolean,
    job_history_purge_option integer,
    job_history_runs_to_keep integer,
    job_parameters text,
    job_queue_id bigint,
    job_queue_name text,
    job_suite_member_jobs text,
    job_type integer,
    jsmj text,
    late_start_end_job boolean,
    late_start_monitor_option integer,
    late_start_monitor_selected boolean,
    late_start_notification_list_id bigint,
    late_start_send_email boolean,
    late_start_send_snmp_trap boolean,
    late_start_start_time integer,
    late_start_time integer,
    member_cancel_notification_list_id bigint,
    member_fail_notification_list_id bigint,
    missed_action integer,
    name text,
    non_workday_option text,
    overrun_completion_time integer,
    overrun_end_job boolean,
    overrun_monitor_option integer,
    overrun_monitor_selected boolean,
    overrun_notification_list_id bigint,
    overrun_send_email boolean,
    overrun_send_snmp_trap boolean,
    overrun_time integer,
    retry_wait_notification_list_id bigint,
    run_notification_list_id bigint,
    schedule_type text,
    send_cancel_email boolean,
    send_cancel_snmp_trap boolean,
    send_canceled_email_log boolean,
    send_complete_email boolean,
    send_complete_email_log boolean,
    send_complete_snmp_trap boolean,
    send_fail_email boolean,
    send_fail_snmp_trap boolean,
    send_failed_email_log boolean,
    send_member_cancel_email boolean,
    send_member_cancel_snmp_trap boolean,
    send_member_canceled_email_log boolean,
    send_member_fail_email boolean,
    send_member_fail_snmp_trap boolean,
    send_member_failed_email_log boolean,
    send_retry_wait_email boolean,
    send_retry_wait_snmp_trap boolean,
    send_run_email boolean,
    send_run_snmp_trap boolean,
    send_skipped_email boolean,
    send_skipped_snmp_trap boolean,
    send_submit_email boolean,
    send_submit_snmp_trap boolean,
    skip_on_not_completed boolean,
    skipped_notification_list_id bigint,
    submit_notification_list_id bigint,
    system_defaults_for_job_history_purge boolean,
    target_id bigint,
    target_type text,
    time_range_end integer,
    time_range_start integer,
    timed_interval_base_datetime timestamp,
    timed_interval_display_preference text,
    timed_interval_minutes integer,
    timezone text,
    timezone_type text,
    underrun_monitor_selected boolean,
    underrun_notification_list_id bigint,
    underrun_send_email boolean,
    underrun_send_snmp_trap boolean,
    underrun_time integer,
    update_counter integer,
    updated_at timestamp,
    variable_base_date integer
);

create table language_codes (
    id bigserial primary key,
    code text,
    name text
);

create table licenses (
    id bigserial primary key,
    license_code text,
    license_type integer,
    notify_date text,
    updated_at timestamp
);

create table next_scheduled_times (
    id bigserial primary key,
    agent_id bigint,
    considered_at_time timestamp,
    considered_time timestamp,
    days_moved integer,
    job_id bigint,
    maintained_at_time timestamp,
    minutes_moved integer,
    next_scheduled_time timestamp,
    update_counter integer
);

create table nonworking_days (
    id bigserial primary key,
    calendar_id bigint,
    nonwork_date date
);

create table notes (
    id bigserial primary key,
    context text,
    noteable_id bigint
);

create table notification_list_users (
    id bigserial primary key,
    notification_list_id bigint,
    notify_contact_id bigint,
    notify_contact_type text
);

create table notification_lists (
    id bigserial primary key,
    name text,
    public_list boolean
);

create table oracle_concurrent_requests (
    id bigserial primary key,
    command_id bigint,
    concurrent_program text,
    language text,
    number_of_copies integer,
    oracle_system_definition_id bigint,
    print_style text,
    printer_name text,
    prog_appl_shortname text,
    program_name text,
    wait_option text
);

create table oracle_cr_parameters (
    id bigserial primary key,
    line_number integer,
    name text,
    oracle_concurrent_request_id bigint,
    value text
);

create table oracle_system_definitions (
    id bigserial primary key,
    aol_user text,
    appl_short_name text,
    description text,
    encrypted_password text,
    env_file_path text,
    name text,
    oracle_user_name text,
    password_salt text,
    responsibility text
);

create table output_distribution_histories (
    id bigserial primary key,
    copied_server_time_utc bigint,
    deliver_to_user_name boolean,
    description text,
    distribution_type integer,
    file_name text,
    job_history_id bigint,
    keep_until bigint,
    name text,
    notification_list_id bigint,
    status integer,
    stored_location text
);

create table output_distributions (
    id bigserial primary key,
    copy_duplicate integer,
    copy_file integer,
    days_to_keep bigint,
    description text,
    email_attachment boolean,
    fail_on_missing_files boolean,
    file_filter text,
    filter_type integer,
    job_id bigint,
    name text,
    notification_list_id bigint,
    purge_handling bigint,
    report_id integer
);

create table persisted_job_queue_entries (
    id bigserial primary key,
    action integer,
    created_at timestamp,
    description text,
    group_id integer,
    job_history_id bigint,
    name text,
    queue_ended_time bigint
);

create table prereq_events (
    id bigserial primary key,
    event_source integer,
    event_status text,
    event_type integer,
    hist_agent_id bigint,
    hist_agent_name text,
    hist_job_id bigint,
    hist_job_name text,
    hist_job_suite_member_id bigint,
    hist_moved_from_scheduled_date_time bigint,
    hist_scheduled_time_utc bigint,
    history_id bigint,
    marked_statuses boolean,
    prereq_timestamp_utc bigint,
    user_event_attr text,
    user_event_dep_agent_id bigint,
    user_event_dep_id bigint,
    user_event_obj_id bigint,
    user_event_prereq_agent_id bigint,
    user_event_type integer
);

create table prerequisite_statuses (
    id bigserial primary key,
    dep_agent_id bigint,
    dep_job_id bigint,
    dependency_id bigint,
    history_id bigint,
    last_status text,
    prereq_agent_id bigint,
    prereq_type bigint,
    pscount integer,
    status_time_utc bigint
);

create table reactivity_date_objects (
    id bigserial primary key,
    date_object_id bigint,
    job_id bigint,
    react_after integer,
    react_after_option integer,
    react_before integer,
    react_before_option integer
);

create table reactivity_day_of_periods (
    id bigserial primary key,
    day_number integer,
    job_id bigint,
    period_type text,
    react_after integer,
    react_after_option integer,
    react_before integer,
    react_before_option integer
);

create table reactivity_days (
    id bigserial primary key,
    job_id bigint,
    react_after integer,
    react_after_option integer,
    react_before integer,
    react_before_option integer,
    runcode_fri text,
    runcode_mon text,
    runcode_sat text,
    runcode_sun text,
    runcode_thu text,
    runcode_tue text,
    runcode_wed text
);

create table record_level_permissions (
    id bigserial primary key,
    permission text,
    record_level_security_id bigint
);

create table record_level_securities (
    id bigserial primary key,
    securable_id bigint,
    securable_type text
);

create table remote_automate_servers (
    id bigserial primary key,
    assigned_remote_id integer,
    created_by_remote_server boolean,
    hardware_hash text,
    instance_identifier text,
    ip_address text,
    port_number integer,
    registered_utc bigint,
    remote_server_id bigint,
    status integer
);

create table remote_dependencies (
    id bigserial primary key,
    prereq_object_id bigint,
    prereq_object_type text,
    prereq_type bigint,
    remote_server_id bigint,
    user_job_name text
);

create table remote_event_histories (
    id bigserial primary key,
    agent_name text,
    from_send_status boolean,
    job_suite_id bigint,
    job_suite_name text,
    object_id bigint,
    object_name text,
    remote_event_id bigint,
    remote_notification_history_id bigint,
    remote_server_id bigint,
    remote_system_time bigint,
    server_time_utc bigint,
    source integer,
    source_key bigint,
    source_name text,
    status text,
    type integer
);

create table remote_events (
    id bigserial primary key,
    job_suite_id bigint,
    job_suite_name text,
    remote_event_type integer,
    remote_object_id bigint,
    remote_object_name text,
    remote_server_id bigint
);

create table remote_notification_events (
    id bigserial primary key,
    event_source integer,
    event_source_id bigint,
    event_source_info text,
    event_status text,
    event_type integer,
    job_suite_id bigint,
    job_suite_name text,
    object_id bigint,
    object_name text,
    remote_dependency_id bigint,
    remote_notification_history_id bigint,
    remote_server_id bigint,
    status_time_utc bigint,
    user_job_name text
);

create table remote_notification_histories (
    id bigserial primary key,
    event_source integer,
    is_canceled boolean,
    job_suite_id bigint,
    job_suite_name text,
    notification_receipt_id bigint,
    notification_time_utc bigint,
    prereq_object_id bigint,
    prereq_object_name text,
    prereq_object_type integer,
    remote_dependency_id bigint,
    remote_server_id bigint,
    remote_server_name text,
    source_id bigint,
    source_info text,
    status text,
    status_time_utc bigint,
    user_job_name text
);

create table remote_schedule_servers (
    id bigserial primary key,
    asp_group text,
    encrypted_password text,
    installed_utc bigint,
    library text,
    password_salt text,
    relational_db_name text,
    remote_server_id bigint,
    system_name text,
    user_name text
);

create table remote_servers (
    id bigserial primary key,
    description text,
    name text,
    server_type integer
);

create table replication_heartbeats (
    id bigserial primary key,
    heartbeat_timestamp_utc bigint
);

-- Report sets of the common reports mapping (com/elratia/common/access/reports/dbmap.xml).
create table report_sets (
    name text primary key,
    description text
);

create table return_code_texts (
    id bigserial primary key,
    contains integer,
    return_code_id bigint,
    text_to_match text,
    use_regexp boolean
);

create table return_codes (
    id bigserial primary key,
    action_list text,
    description text,
    name text,
    return_code_type integer,
    success_type_list boolean,
    text_matching_type integer
);

create table roles (
    id bigserial primary key,
    admin_role boolean,
    description text,
    name text,
    permissions text
);

create table run_dates (
    id bigserial primary key,
    date_object_id bigint,
    run_date date
);

create table sap_abap_step_sets (
    id bigserial primary key,
    description text,
    name text,
    sap_abap_set_type integer,
    sap_system_definition_id bigint
);

create table sap_abap_steps (
    id bigserial primary key,
    language_code_id bigint,
    line_number integer,
    sap_abap_program_name text,
    sap_abap_step_set_id bigint,
    sap_program_variant_name text,
    sap_user_name text
);

create table sap_event_filters (
    id bigserial primary key,
    condition integer,
    event_name text,
    sap_event_monitor_id bigint,
    value text
);

create table sap_event_histories (
    id bigserial primary key,
    description text,
    event_guid text,
    event_identifier text,
    event_monitor_id bigint,
    event_monitor_name text,
    event_parameters text,
    event_state text,
    event_timestamp_utc bigint,
    from_send_status boolean,
    name text,
    process_state text,
    reason_code integer,
    sap_system_definition_id bigint,
    server_name text,
    status text
);

create table sap_event_monitor_histories (
    id bigserial primary key
);

create table sap_event_monitors (
    id bigserial primary key,
    days_to_retain integer,
    description text,
    disabled boolean,
    from_time integer,
    name text,
    notification_list_id bigint,
    sap_system_definition_id bigint,
    send_email boolean,
    system_defaults_for_event_log_purge boolean,
    to_time integer
);

create table sap_events (
    id bigserial primary key,
    command_id bigint,
    sap_event_identifier text,
    sap_event_parameters text,
    sap_system_environment_id integer
);

create table sap_intercept_criterions (
    id bigserial primary key,
    allowed_from integer,
    allowed_to integer,
    job_id bigint,
    restricted_fri boolean,
    restricted_mon boolean,
    restricted_sat boolean,
    restricted_sun boolean,
    restricted_thu boolean,
    restricted_tue boolean,
    restricted_wed boolean,
    sap_client text,
    sap_job_name text,
    sap_owner text,
    sap_system_definition_id bigint
);

create table sap_intercepted_jobs (
    id bigserial primary key,
    agent_id bigint,
    created_at timestamp,
    job_client_from_sap text,
    job_count_from_sap text,
    job_history_id bigint,
    job_id bigint,
    job_name_from_sap text,
    job_owner_from_sap text,
    planned_start_utc bigint,
    sap_system_definition_id bigint,
    scheduled_release_utc bigint,
    skybot_agent_name text,
    skybot_job_name text,
    status integer,
    updated_at timestamp
);

create table sap_job_commands (
    id bigserial primary key,
    command_id bigint,
    sap_job_definition_id bigint
);

create table sap_job_definitions (
    id bigserial primary key,
    copy_spool_files boolean,
    description text,
    name text,
    sap_abap_step_set_id bigint,
    sap_deliver text,
    sap_exec_target text,
    sap_job_class text,
    sap_recipient_attributes text,
    sap_recipient_type text,
    sap_spool_list_recipient text,
    sap_system_environment_id integer,
    start_immediately boolean,
    wait_for_child_jobs boolean
);

create table sap_jobs (
    id bigserial primary key,
    confirmed boolean,
    name text,
    sap_event_identifier text,
    sap_initiator text,
    sap_job_count text,
    sap_job_end_utc bigint,
    sap_job_start_utc bigint,
    sap_job_status text,
    sap_periodic boolean,
    sap_planned_start_utc bigint,
    sap_system_definition_id bigint
);

create table sap_print_parameters (
    id bigserial primary key,
    archive_document text,
    archive_information text,
    archive_object text,
    archive_text text,
    archiving_mode integer,
    cover_page_department text,
    cover_page_selection boolean,
    cover_page_text text,
    delete_after_printing boolean,
    line_width_of_list integer,
    name_of_spool_file text,
    new_spool_request boolean,
    number_of_copies integer,
    output_device text,
    page_length_of_list integer,
    print_format text,
    print_host_cover_page boolean,
    print_immediately boolean,
    print_sap_cover_page text,
    recipient text,
    sap_abap_step_id bigint,
    sap_authorization text,
    spool_request_name text,
    spool_request_priority integer,
    spool_retention_period integer,
    type_of_spool_request text
);

create table sap_process_chains (
    id bigserial primary key,
    command_id bigint,
    sap_process_chain_name text,
    sap_system_environment_id integer
);

create table sap_system_definitions (
    id bigserial primary key,
    connection_type integer,
    default_environment_id bigint,
    description text,
    group_or_server text,
    message_server text,
    name text,
    poll_intercepted_jobs boolean,
    poll_interval_seconds integer,
    poll_job_interval_seconds integer,
    poll_jobs boolean,
    registered_with_sld_utc bigint,
    sap_application_server text,
    sap_router_string text,
    sap_security_setting integer,
    sap_snc_name text,
    sap_system_id text,
    sap_system_number integer,
    sap_use_snc boolean,
    sld_computer_name text,
    sld_encrypted_password text,
    sld_host text,
    sld_local_system_name text,
    sld_password_salt text,
    sld_port integer,
    sld_register boolean,
    sld_user text,
    time_zone text,
    updated_at timestamp,
    xbp_version text,
    xmi_audit_level integer
);

create table sap_system_environments (
    id bigserial primary key,
    allocate_license boolean,
    description text,
    language_code_id bigint,
    license_points bigint,
    name text,
    sap_client_code integer,
    sap_encrypted_password text,
    sap_password_salt text,
    sap_system_definition_id bigint,
    sap_username text
);

create table sap_variant_action_parameters (
    id bigserial primary key,
    line_number integer,
    parameter_high_value text,
    parameter_low_value text,
    parameter_name text,
    parameter_option text,
    parameter_sign text,
    parameter_type text,
    sap_variant_action_id bigint
);

create table sap_variant_actions (
    id bigserial primary key,
    command_id bigint,
    program text,
    sap_system_environment_id integer,
    variant text
);

create table schedule_logs (
    id bigserial primary key,
    agent_id bigint,
    job_history_id bigint,
    job_id bigint,
    job_suite_history_id bigint,
    job_suite_id bigint,
    message text,
    message_id text,
    message_vars_string text,
    timestamp_utc bigint
);

create table sessions (
    id bigserial primary key,
    updated_at timestamp
);

create table skip_instances (
    id bigserial primary key,
    job_suite_member_job_id bigint,
    special_instance_id bigint
);

create table snmp_event_count_rollups (
    id bigserial primary key,
    __id__ bigint,
    count bigint default 0,
    day bigint
);

create table snmp_trap_events (
    id bigserial primary key,
    error_code integer,
    event_data text,
    ip_address text,
    notification_list_id bigint,
    reactivity_status text,
    send_email boolean,
    server_event_timestamp_utc bigint,
    trap_monitor_id bigint,
    trap_monitor_name text
);

create table snmp_trap_monitor_filters (
    id bigserial primary key,
    condition integer,
    field_name text,
    oid_filter boolean,
    snmp_trap_monitor_id bigint,
    value text
);

create table snmp_trap_monitors (
    id bigserial primary key,
    days_to_retain integer,
    description text,
    disabled boolean,
    from_time integer,
    name text,
    notification_list_id bigint,
    send_email boolean,
    system_defaults_for_event_log_purge boolean,
    to_time integer
);

create table special_instance_days (
    id bigserial primary key,
    day_number integer,
    period_type text,
    runcode_fri text,
    runcode_mon text,
    runcode_sat text,
    runcode_sun text,
    runcode_thu text,
    runcode_tue text,
    runcode_wed text,
    scheduled_after integer,
    scheduled_before integer,
    special_instance_id bigint
);

create table special_instances (
    id bigserial primary key,
    date_object_id bigint,
    day_type text,
    description text,
    instance_type integer,
    name text,
    parent_id bigint,
    parent_type text,
    scheduled_after integer,
    scheduled_before integer
);

create table sql_server_commands (
    id bigserial primary key,
    command_id bigint,
    name text,
    sql_server_definition_id integer,
    verbose_output boolean
);

create table sql_server_definitions (
    id bigserial primary key,
    description text,
    encrypted_password text,
    name text,
    password_salt text,
    server_instance_name text,
    server_name text,
    shared boolean,
    trusted_connection boolean,
    user_id bigint
);

create table system_messages (
    id bigserial primary key,
    acknowledged boolean,
    acknowledged_by_user_id bigint,
    acknowledged_timestamp_utc bigint,
    message_id text,
    message_text text,
    message_vars_string text,
    timestamp_utc bigint
);

create table system_settings (
    id bigserial primary key,
    agent_event_auto_purge boolean,
    agent_event_days_to_retain integer,
    audit_auto_purge boolean,
    audit_days_to_keep integer,
    audit_records boolean,
    default_forecast_days_to_keep integer,
    default_forecast_purge boolean,
    email_attachment_retry_time integer,
    email_sender_address text,
    email_server_address text,
    email_server_login_name text,
    email_server_port integer,
    email_server_requires_authentication boolean,
    email_server_timeout integer,
    email_use_ssl boolean,
    encrypted_email_server_login_password text,
    ha_email_address text,
    hide_informatica_config boolean,
    hold_all_job_queues boolean,
    hold_scheduler boolean,
    job_histories_to_keep_default integer,
    job_history_automatic_purge boolean,
    job_history_days_to_keep_default integer,
    job_history_days_to_keep_orphans integer,
    job_history_purge_default boolean,
    job_history_purge_option_default integer,
    job_monitor_auto_purge boolean,
    job_monitor_days_to_retain integer,
    max_email_attachment_size integer,
    monitor_snmp_traps boolean,
    remote_history_auto_purge boolean,
    remote_history_days_to_keep integer,
    sap_intercepted_job_history_auto_purge boolean,
    sap_intercepted_job_history_days_to_keep integer,
    schedule_log_auto_purge boolean,
    schedule_log_days_to_keep integer,
    snmp_trap_auto_purge boolean,
    snmp_trap_days_to_retain integer,
    snmp_trap_port integer,
    standby_port integer,
    standby_server text,
    system_message_auto_purge boolean,
    system_message_days_to_keep integer,
    time_to_purge bigint
);

create table taggings (
    id bigserial primary key,
    tag_id bigint,
    taggable_id bigint,
    taggable_type text
);

create table tags (
    id bigserial primary key,
    name text
);

create table time_based_entries (
    id bigserial primary key
);

create table translations (
    id bigserial primary key,
    language text,
    translation text,
    translation_key text
);

create table uc_command_parameters (
    id bigserial primary key,
    line_number integer,
    name text,
    universal_connector_command_id bigint,
    value text
);

create table universal_connector_commands (
    id bigserial primary key,
    command_id bigint,
    interface_id bigint,
    interface_name text,
    retrieve_log boolean,
    template_name text,
    template_uuid text,
    universal_connector_server_id bigint
);

create table universal_connector_servers (
    id bigserial primary key,
    base_url text,
    encrypted_password text,
    password_salt text,
    username text
);

create table user_files (
    id bigserial primary key,
    copied_server_time_utc bigint,
    description text,
    file_name text,
    file_size bigint,
    file_type text,
    name text,
    status integer,
    stored_location text,
    user_id bigint
);

create table users (
    id bigserial primary key,
    crypted_password text,
    description text,
    email_address text,
    login_count integer,
    name text,
    notify_of_system_events boolean,
    password_salt text,
    role_id bigint,
    username text
);

create table web_server_definitions (
    id bigserial primary key,
    auth_type integer,
    base_url text,
    character_set text,
    encrypted_password text,
    ignore_certificate boolean,
    name text,
    password_salt text,
    user_name text
);

create table web_service_commands (
    id bigserial primary key,
    app_url text,
    command_id bigint,
    file_body text,
    message_body integer,
    output_file_name text,
    output_headers_file_name text,
    output_headers_to_file boolean,
    output_to_file boolean,
    output_type integer,
    request_method integer,
    string_body text,
    url_encode boolean,
    web_server_definition_id bigint
);

create table web_service_parameters (
    id bigserial primary key,
    line_number integer,
    name text,
    value text,
    web_service_command_id bigint
);

create table web_service_properties (
    id bigserial primary key,
    line_number integer,
    name text,
    value text,
    web_service_command_id bigint
);

create table web_service_variables (
    id bigserial primary key,
    name text,
    web_service_command_id bigint
);

create table snmp_trap_managers (
    id bigserial primary key,
    manager_address text,
    port_number integer
);

create table sap_system_settings (
    id bigserial primary key,
    days_to_retain_history integer,
    description text,
    name text,
    read_back_unit_of_measure integer,
    read_back_value integer
);

-- The settings rows read at start (SystemSetupDM.get(), SAPSystemSetupDM): one row each.
insert into system_settings (audit_records, audit_auto_purge, audit_days_to_keep,
    schedule_log_auto_purge, schedule_log_days_to_keep, agent_event_auto_purge, agent_event_days_to_retain,
    job_monitor_auto_purge, job_monitor_days_to_retain, monitor_snmp_traps, snmp_trap_port,
    snmp_trap_auto_purge, snmp_trap_days_to_retain, email_server_port, email_server_timeout,
    email_server_requires_authentication, email_use_ssl, hold_all_job_queues, hold_scheduler, time_to_purge,
    job_history_automatic_purge, job_history_days_to_keep_orphans, job_history_purge_default,
    job_histories_to_keep_default, job_history_days_to_keep_default, job_history_purge_option_default,
    system_message_auto_purge, system_message_days_to_keep, default_forecast_days_to_keep, default_forecast_purge,
    email_attachment_retry_time, max_email_attachment_size, standby_port, sap_intercepted_job_history_auto_purge,
    sap_intercepted_job_history_days_to_keep, hide_informatica_config, remote_history_auto_purge,
    remote_history_days_to_keep)
values (false, false, 30, true, 30, true, 30, true, 30, false, 162, true, 30, 25, 60, false, false, false, false, 0,
    true, 30, true, 10, 30, 0, true, 30, 30, true, 60, 10, 0, true, 30, false, true, 30);

-- The return code that CommandSetDMJdbc looks up by name (AgentReturnCode.getInstanceStandard: return code 0 passes).
insert into return_codes (name, description, return_code_type, success_type_list, action_list, text_matching_type)
values ('STANDARD', 'STANDARD', 2, true, '0', 0);

insert into sap_system_settings (days_to_retain_history, read_back_unit_of_measure, read_back_value)
values (30, 0, 0);
