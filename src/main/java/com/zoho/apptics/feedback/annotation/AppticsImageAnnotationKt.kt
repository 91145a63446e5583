package com.zoho.apptics.feedback.annotation
