package com.calvodex.sdp.ondemand.requests.templates.adapter
